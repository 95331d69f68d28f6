/*
 * Manual check that bootstraps the library, builds a RabbitMQ-backed ValnoTo from the default
 * config path, sends one batched asset change of 19 units and prints the returned user assets or
 * null.
 */
import com.lorroren.common.GatewayType;
import com.lorroren.datalayer.api.ValnoTo;
import com.valnoto.beans.AssetTransactionBean;
import com.nhb.common.data.PuObject;
import com.nhb.common.utils.Initializer;

import java.util.ArrayList;
import java.util.List;

public class TestApi {

	static {
		Initializer.bootstrap(TestApi.class);
	}

	public static void main(String[] args) throws InterruptedException {
		ValnoTo assets = new ValnoTo("conf/conf.properties", GatewayType.RABBITMQ);

		// Gives the producer started in the constructor two seconds before the first request is
		// sent.
		Thread.sleep(2000);

		List<AssetTransactionBean> assetList = new ArrayList<>();
		AssetTransactionBean assetTransaction = new AssetTransactionBean();
		assetTransaction.setAssetName("gold");
		assetTransaction.setChangeValue(19L);
		assetTransaction.setTransactionType("play_game");
		assetList.add(assetTransaction);

		PuObject result = assets.changeAsset("gbv", "refereddncdeId", "13e99315-81fe-4d61-a536-44ac4426ab3e",
				assetList);
		System.out.println(result);

	}

}
