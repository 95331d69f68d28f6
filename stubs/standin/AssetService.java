// Stand-in for the remote asset service, which cannot be had here: keeps games, assets,
// transaction types, users' assets and distributor accounts in memory, and answers the commands
// the library sends, one request at a time, on the queue named in conf/conf.properties.
// Every answer holds an int status (0 done, 1 refused) and, when done, a data object.
package standin;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;
import com.nhb.common.vo.HostAndPort;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.valnoto.datalayer.statics.Commands;
import com.valnoto.datalayer.statics.F;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class AssetService {

	private final Map<String, String> games = new HashMap<>();
	private final Map<String, String> assets = new HashMap<>();
	private final Map<String, String> transactionTypes = new HashMap<>();
	/** gameName -> userId -> assetName -> value */
	private final Map<String, Map<String, Map<String, Long>>> userAssets = new HashMap<>();
	private final Map<String, String> userAssetIds = new HashMap<>();
	private final Map<String, String> userClientIds = new HashMap<>();
	private final Map<String, String> accountIds = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "conf/conf.properties")) {
			properties.load(in);
		}
		start(properties);
		System.out.println("asset service stand-in answering on queue "
				+ properties.getProperty("lagen2.config.rabbitmq.asset.queuename"));
		Thread.currentThread().join();
	}

	/** Starts a fresh service consuming the queue named by the same keys ValnoTo reads. */
	public static void start(Properties properties) throws Exception {
		RabbitMQConnectionPool pool = new RabbitMQConnectionPool();
		pool.addEndpoints(new HostAndPort(properties.getProperty("lagen2.config.rabbitmq.asset.host"),
				Integer.valueOf(properties.getProperty("lagen2.config.rabbitmq.asset.port"))));
		String queueName = properties.getProperty("lagen2.config.rabbitmq.asset.queuename");
		AssetService service = new AssetService();
		Channel channel = pool.getConnection().createChannel();
		channel.queueDeclare(queueName, false, false, false, null);
		channel.basicQos(1);
		channel.basicConsume(queueName, false, (consumerTag, delivery) -> {
			PuObject reply = service.answer(PuObject.fromBytes(delivery.getBody()));
			AMQP.BasicProperties replyProperties = new AMQP.BasicProperties.Builder()
					.correlationId(delivery.getProperties().getCorrelationId()).build();
			channel.basicPublish("", delivery.getProperties().getReplyTo(), replyProperties, reply.toBytes());
			channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
		}, consumerTag -> {
		});
	}

	PuObject answer(PuObject request) {
		PuObject reply = new PuObject();
		try {
			PuObject data = handle(request);
			reply.setInteger(F.STATUS, data == null ? 1 : 0);
			reply.set(F.DATA, data);
		} catch (RuntimeException e) {
			reply.setInteger(F.STATUS, 1);
		}
		return reply;
	}

	/** The data of the answer, or null when the request is refused. */
	private PuObject handle(PuObject request) {
		PuObject data = new PuObject();
		switch (required(request, F.COMMAND)) {
		case Commands.REGISTER_GAME:
			return register(games, request, F.GAME_ID);
		case Commands.REGISTER_ASSET:
			return register(assets, request, F.ASSET_ID);
		case Commands.REGISTER_TRANSACTION_TYPE:
			return register(transactionTypes, request, F.TRANSACTION_TYPE_ID);
		case Commands.REGISTER_USER_ASSET: {
			String game = required(request, F.GAME_NAME), asset = required(request, F.ASSET_NAME);
			String userId = required(request, F.USER_ID);
			if (!games.containsKey(game) || !assets.containsKey(asset)) {
				return null;
			}
			assetsOf(game, userId).putIfAbsent(asset, 0L);
			data.setString(F.USER_GAME_ASSET_ID, userAssetIds.computeIfAbsent(
					userId + "\n" + game + "\n" + asset, key -> UUID.randomUUID().toString()));
			return data;
		}
		case Commands.CHANGE_MONEY: {
			List<String[]> change = new ArrayList<>();
			change.add(new String[] { request.getString(F.TRANSACTION_TYPE), required(request, F.ASSET_NAME),
					required(request, F.VALUE) });
			return change(request, change) == null ? null : data;
		}
		case Commands.CHANGE_ASSETS: {
			List<String[]> changes = new ArrayList<>();
			for (PuValue value : request.getPuArray(F.ASSETS)) {
				PuArray item = value.getPuArray();
				changes.add(new String[] { item.getString(0), item.getString(1), String.valueOf(item.getLong(2)) });
			}
			Map<String, Long> after = change(request, changes);
			if (after == null) {
				return null;
			}
			PuObject userAssets = new PuObject();
			after.forEach(userAssets::set);
			data.set(F.USER_ASSETS, userAssets);
			return data;
		}
		case Commands.GET_USER_ASSET: {
			Map<String, Long> owned = owned(required(request, F.GAME_NAME), required(request, F.USER_ID));
			String asset = required(request, F.ASSET_NAME);
			if (!owned.containsKey(asset)) {
				return null;
			}
			PuObject userAsset = new PuObject();
			userAsset.setString(F.ASSET_NAME, asset);
			userAsset.set(F.VALUE, owned.get(asset));
			data.set("userAsset", userAsset);
			return data;
		}
		case Commands.GET_USER_ASSETS: {
			String game = required(request, F.GAME_NAME);
			if (!games.containsKey(game)) {
				return null;
			}
			PuArray list = new PuArrayList();
			owned(game, required(request, F.USER_ID)).forEach((asset, value) -> {
				PuArray item = new PuArrayList();
				item.addFrom(asset);
				item.addFrom(value);
				list.addFrom(item);
			});
			data.set(F.USER_ASSETS, list);
			return data;
		}
		case Commands.GET_USER_CLIENT_ID_WITHOUT_USER_ID: {
			String accountId = required(request, F.ACCOUNT_ID);
			String key = accountId + "\n" + required(request, F.MERCHANT_ID) + "\n"
					+ required(request, F.APPLICATION_ID);
			String userClientId = userClientIds.computeIfAbsent(key, k -> UUID.randomUUID().toString());
			accountIds.put(userClientId, accountId);
			data.setString(F.USER_CLIENT_ID, userClientId);
			return data;
		}
		case Commands.GET_ACCOUNT_ID: {
			String accountId = accountIds.get(required(request, F.USER_ID));
			if (accountId == null) {
				return null;
			}
			data.setString(F.ACCOUNT_ID, accountId);
			return data;
		}
		case Commands.GET_TOP_USERS: {
			String game = required(request, F.GAME_NAME);
			if (!games.containsKey(game)) {
				return null;
			}
			List<Map.Entry<String, Long>> sums = new ArrayList<>();
			userAssets.getOrDefault(game, Map.of()).forEach((userId, owned) -> sums
					.add(Map.entry(userId, owned.values().stream().mapToLong(Long::longValue).sum())));
			sums.sort(Map.Entry.<String, Long>comparingByValue().reversed());
			PuArray users = new PuArrayList();
			for (Map.Entry<String, Long> sum : sums.subList(0, Math.min(request.getInteger(F.COUNT), sums.size()))) {
				PuArray user = new PuArrayList();
				user.addFrom(sum.getKey());
				user.addFrom(sum.getValue());
				users.addFrom(user);
			}
			data.set(F.USERS, users);
			return data;
		}
		default:
			return null;
		}
	}

	private PuObject register(Map<String, String> names, PuObject request, String idField) {
		String name = required(request, F.NAME);
		if (names.containsKey(name)) {
			return null;
		}
		String id = UUID.randomUUID().toString();
		names.put(name, id);
		PuObject data = new PuObject();
		data.setString(idField, id);
		return data;
	}

	/**
	 * Applies every [transactionType, assetName, value] change to the user's assets in the game,
	 * or none of them when one is refused. Returns the user's assets after the change, or null.
	 */
	private Map<String, Long> change(PuObject request, List<String[]> changes) {
		String game = required(request, F.GAME_NAME);
		String userId = required(request, F.USER_ID);
		if (!games.containsKey(game)) {
			return null;
		}
		Map<String, Long> after = new LinkedHashMap<>(owned(game, userId));
		for (String[] change : changes) {
			if (!transactionTypes.containsKey(change[0]) || !assets.containsKey(change[1])) {
				return null;
			}
			after.merge(change[1], Long.parseLong(change[2]), Long::sum);
		}
		assetsOf(game, userId).putAll(after);
		return after;
	}

	private Map<String, Long> assetsOf(String game, String userId) {
		return userAssets.computeIfAbsent(game, g -> new HashMap<>()).computeIfAbsent(userId,
				u -> new LinkedHashMap<>());
	}

	private Map<String, Long> owned(String game, String userId) {
		return userAssets.getOrDefault(game, Map.of()).getOrDefault(userId, Map.of());
	}

	private static String required(PuObject request, String field) {
		String value = request.getString(field);
		if (value == null) {
			throw new IllegalArgumentException("missing " + field);
		}
		return value;
	}
}
