/*
 * Runs each job of ValnoTo against a live RabbitMQ broker. start() loads conf/conf.properties,
 * starts an AssetService consumer on the configured queue and builds one shared ValnoTo. It then
 * registers the game "game", the assets "gold" and "gem" and the transaction type "play", which
 * later tests depend on. All tests share that service's in-memory state, so each test uses its own
 * user ids or game names to keep sums apart whatever the run order. Refused requests are expected
 * to come back as false, null or an empty list, not as exceptions.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.lorroren.common.GatewayType;
import com.lorroren.datalayer.api.ValnoTo;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;
import com.nhb.common.vo.HostAndPort;
import com.nhb.messaging.MessagingModel;
import com.nhb.messaging.rabbit.RabbitMQQueueConfig;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;
import com.valnoto.beans.AssetTransactionBean;
import com.valnoto.beans.UserGameAsset;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.AssetService;

/** Each job of the library through ValnoTo, against RabbitMQ and a fresh asset-service stand-in. */
@Timeout(30)
class ValnoToTest {

	static Properties conf = new Properties();
	static ValnoTo valnoTo;

	@BeforeAll
	static void start() throws Exception {
		try (FileInputStream in = new FileInputStream("conf/conf.properties")) {
			conf.load(in);
		}
		AssetService.start(conf);
		// Built after AssetService.start, so every registration below is answered by this run's
		// fresh service.
		valnoTo = new ValnoTo("conf/conf.properties", GatewayType.RABBITMQ);
		valnoTo.registerGame("game", "Game");
		valnoTo.registerAsset("gold", "Gold");
		valnoTo.registerAsset("gem", "Gem");
		valnoTo.registerTransactionType("play", "Play");
	}

	/**
	 * AssetService refuses a change whose type or asset was never registered, so callers pass
	 * "play" plus "gold" or "gem" unless they test refusal.
	 */
	static AssetTransactionBean change(String type, String asset, long value) {
		AssetTransactionBean bean = new AssetTransactionBean();
		bean.setTransactionType(type);
		bean.setAssetName(asset);
		bean.setChangeValue(value);
		return bean;
	}

	@Test
	void connect() {
		// Each constructor registers a different game name because AssetService refuses a name it
		// already holds, and a repeated name would give null here.
		assertNotNull(new ValnoTo(conf, GatewayType.RABBITMQ).registerGame("fromProperties", "P"));
		assertNotNull(new ValnoTo((String) null, GatewayType.RABBITMQ).registerGame("fromDefault", "D"));
		// The pool is fixed to localhost:5672 rather than the configured host, so this part passes
		// only with a broker there.
		RabbitMQConnectionPool pool = new RabbitMQConnectionPool();
		pool.addEndpoints(new HostAndPort("localhost", 5672));
		RabbitMQQueueConfig queue = new RabbitMQQueueConfig();
		queue.setQueueName(conf.getProperty("lagen2.config.rabbitmq.asset.queuename"));
		queue.setType(MessagingModel.RPC);
		RabbitMQRPCProducer producer = new RabbitMQRPCProducer(pool, queue);
		// Started before it is handed over, since publish sends on the channel that start opens.
		producer.start();
		assertNotNull(new ValnoTo(producer, GatewayType.RABBITMQ).registerGame("fromProducer", "R"));
		// The HTTP gateway is expected to yield no factory.
		assertNull(new ValnoTo(conf, GatewayType.HTTP).getFactory());
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new ValnoTo("conf/missing.properties", GatewayType.RABBITMQ));
		// The failure is expected to name the missing path.
		assertTrue(e.getMessage().contains("conf/missing.properties"));
	}

	@Test
	void changeOneAsset() {
		assertTrue(valnoTo.changeAsset("game", "u-one", change("play", "gold", 19)));
		assertTrue(valnoTo.changeAsset("game", "u-one", change("play", "gold", -4)));
		// 19 plus -4 gives 15.
		assertEquals(15, valnoTo.getUserAsset("u-one", "game", "gold").getValue());
		// "nogame" was never registered, so the change is refused.
		assertFalse(valnoTo.changeAsset("nogame", "u-one", change("play", "gold", 1)));
	}

	@Test
	void changeSeveralAssets() {
		PuObject after = valnoTo.changeAsset("game", "ref", "u-batch",
				List.of(change("play", "gold", 7), change("play", "gem", 3), change("play", "gold", 2)));
		// The two gold changes add up per asset: 7 + 2 = 9.
		assertEquals(9, after.getLong("gold"));
		assertEquals(3, after.getLong("gem"));
		// One unknown transaction type refuses the whole batch, and AssetService then applies none
		// of it, so u-batch keeps 9 gold and 3 gem.
		assertNull(valnoTo.changeAsset("game", "ref", "u-batch", List.of(change("noplay", "gold", 1))));
	}

	@Test
	void readOneAsset() {
		valnoTo.changeAsset("game", "u-read", change("play", "gem", 5));
		UserGameAsset asset = valnoTo.getUserAsset("u-read", "game", "gem");
		assertEquals("gem", asset.getAssetName());
		assertEquals(5, asset.getValue());
		// A one-slot array lets the lambda hand back the raw reply. The asserts after the call
		// rely on the callback having run by then.
		PuObject[] reply = new PuObject[1];
		valnoTo.getFactory().getUserAssetModelApi().getUsetAsset("u-read", "game", "gem",
				data -> reply[0] = (PuObject) data[0]);
		// The raw reply nests the asset under data.userAsset, with assetName before value.
		assertEquals("{assetName=gem, value=5}", reply[0].getPuObject("data").getPuObject("userAsset").toString());
		// u-read owns only gem, so asking for gold gives null.
		assertNull(valnoTo.getUserAsset("u-read", "game", "gold"));
	}

	@Test
	void readAllAssets() {
		valnoTo.changeAsset("game", "ref", "u-all", List.of(change("play", "gold", 4), change("play", "gem", 6)));
		List<UserGameAsset> assets = valnoTo.getUserAssets("u-all", "All", "game");
		assertEquals(2, assets.size());
		// Gold comes first because AssetService keeps each user's assets in the order they were
		// first changed.
		assertEquals("gold", assets.get(0).getAssetName());
		assertEquals(4, assets.get(0).getValue());
		assertEquals(6, assets.get(1).getValue());
		// A known game with no assets for the user gives an empty list; an unknown game gives
		// null.
		assertTrue(valnoTo.getUserAssets("u-none", "None", "game").isEmpty());
		assertNull(valnoTo.getUserAssets("u-all", "All", "nogame"));
	}

	@Test
	void registerAsset() {
		String id = valnoTo.registerAsset("silver", "Silver");
		assertNotNull(id);
		// Each accepted registration gets a new random id, so two names never share one.
		assertNotEquals(id, valnoTo.registerAsset("copper", "Copper", "a metal", null));
		assertNull(valnoTo.registerAsset("silver", "Silver again"));
	}

	@Test
	void registerGame() {
		String id = valnoTo.registerGame("chess", "Chess");
		assertNotNull(id);
		assertNotEquals(id, valnoTo.registerGame("go", "Go", "a board game", null));
		assertNull(valnoTo.registerGame("chess", "Chess again"));
	}

	@Test
	void registerTransactionType() {
		String id = valnoTo.registerTransactionType("win", "Win");
		assertNotNull(id);
		assertNotEquals(id, valnoTo.registerTransactionType("lose", "Lose", "a lost match"));
		assertNull(valnoTo.registerTransactionType("win", "Win again"));
	}

	@Test
	void registerUserAsset() {
		String id = valnoTo.registerUserAsset("u-reg", "gold", "game", null);
		assertNotNull(id);
		// Registering the same user, asset and game again returns the first id, and the asset
		// starts at 0.
		assertEquals(id, valnoTo.registerUserAsset("u-reg", "gold", "game", null));
		assertEquals(0, valnoTo.getUserAsset("u-reg", "game", "gold").getValue());
		assertNull(valnoTo.registerUserAsset("u-reg", "nothing", "game", null));
	}

	@Test
	void distributorAccounts() {
		String userId = valnoTo.getUserIdFromDistributor("account-1", "merchant", "app");
		// The id is keyed by account, merchant and application together, so repeating them returns
		// the same id.
		assertEquals(userId, valnoTo.getUserIdFromDistributor("account-1", "merchant", "app"));
		assertNotEquals(userId, valnoTo.getUserIdFromDistributor("account-2", "merchant", "app"));
		// A null account leaves a required field empty, so the service refuses the request.
		assertNull(valnoTo.getUserIdFromDistributor(null, "merchant", "app"));
		assertEquals("account-1", valnoTo.getAccountIdByUserId(userId));
		assertNull(valnoTo.getAccountIdByUserId("unknown"));
		assertNull(valnoTo.getAccountIdByUserId(null));
	}

	@Test
	void topUsers() {
		// A separate game keeps earlier tests' users out of the ranking.
		valnoTo.registerGame("league", "League");
		valnoTo.changeAsset("league", "ref", "low", List.of(change("play", "gold", 3)));
		valnoTo.changeAsset("league", "ref", "high", List.of(change("play", "gold", 8), change("play", "gem", 4)));
		PuArray users = valnoTo.getTopUsers("league", 1).getPuArray("users");
		assertEquals(1, users.size());
		PuArray top = users.iterator().next().getPuArray();
		assertEquals("high", top.getString(0));
		// Each entry is [userId, sum of all assets]: high has 8 + 4 = 12 and low has 3, so a count
		// of 1 keeps only high.
		assertEquals(12, top.getLong(1));
		assertNull(valnoTo.getTopUsers("nogame", 1));
	}

	@Test
	void exampleProgram() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in a buffer, and the finally block restores the real stream even when
		// a run throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TestApi.main(new String[0]);
			valnoTo.registerGame("gbv", "GBV");
			// AssetService refuses this repeat, but gold already exists from start(), so the
			// second run's change is still accepted.
			valnoTo.registerAsset("gold", "Gold");
			valnoTo.registerTransactionType("play_game", "Play game");
			TestApi.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The first run is expected to print null before "gbv" and "play_game" exist, and the
		// second run to print the resulting assets.
		assertEquals("null\n{gold=19}\n", printed.toString());
	}
}
