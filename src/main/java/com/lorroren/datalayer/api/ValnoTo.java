/*
 * Wraps asynchronous user-asset RPC calls in blocking methods that return plain values or null. A
 * constructor reads the RabbitMQ host, port and queue name from properties, and for
 * GatewayType.RABBITMQ starts an RPC producer and stores a factory built on it; later calls fetch
 * the UserAssetModelApi from that factory. Each public method sends one request and passes a
 * Callable that reads the reply's status field, where zero means success. The Callable stores the
 * extracted value in a BaseRPCFuture and marks it done, while the calling thread blocks on
 * future.get(). Interruptions and other exceptions during the wait are printed and turned into
 * false or null.
 */
package com.lorroren.datalayer.api;

import com.lorroren.common.GatewayType;
import com.lorroren.datalayer.api.model.UserAssetModelApi;
import com.valnoto.beans.AssetTransactionBean;
import com.valnoto.beans.UserGameAsset;
import com.valnoto.datalayer.manager.Lagen2ApiFactory;
import com.valnoto.datalayer.rabbitmq.RabbitMQLagen2ApiFactory;
import com.nhb.common.BaseLoggable;
import com.nhb.common.async.BaseRPCFuture;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;
import com.nhb.common.vo.HostAndPort;
import com.nhb.eventdriven.Callable;
import com.nhb.messaging.MessagingModel;
import com.nhb.messaging.rabbit.RabbitMQQueueConfig;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * define for entry point to use
 *
 */
public class ValnoTo extends BaseLoggable {

	/**
	 * Used by the String constructor when given a null path; being relative, it resolves against
	 * the process working directory.
	 */
	private static final String DEFAULT_CONFIG_FILE_PATH = "conf/conf.properties";

	/**
	 * Supplies the UserAssetModelApi to every public method; it stays null until a RABBITMQ
	 * constructor or setFactory sets it, so an HTTP-built instance needs setFactory before any
	 * call.
	 */
	private Lagen2ApiFactory factory;
	/**
	 * Set only by the String constructor; the other two constructors leave it null.
	 */
	private String configFilePath;

	/**
	 * Built by initAssetConfig and read only by the no-argument plugRabbitMQProcedure, together
	 * with the pool below.
	 */
	private RabbitMQQueueConfig assetRabbitmqConfig;
	private RabbitMQConnectionPool rabbitMQConnectionPool;

	/**
	 * for config in properties <br>
	 * for config queue in rabbitmq. <br>
	 *
	 * @param properties
	 * @param type
	 *            = {@link GatewayType#HTTP} (no factory is set) | {@link GatewayType#RABBITMQ}
	 */
	public ValnoTo(Properties properties, GatewayType type) {
		// Must come before the switch, because the RABBITMQ branch builds its producer from the
		// pool and queue config created here; a bad port value fails here before anything starts.
		this.initAssetConfig(properties);
		switch (type) {
		case HTTP:
			break;
		case RABBITMQ:
			this.plugRabbitMQProcedure();
			break;
		default:
			// Reached for any GatewayType other than HTTP and RABBITMQ, after the config has
			// already been read.
			throw new UnsupportedOperationException("procedure hasn't supported");
		}
	}

	/**
	 * for default config
	 *
	 * @param configFilePath
	 *            , config file path. if null, default path is
	 *            {@value #DEFAULT_CONFIG_FILE_PATH}
	 * @param type
	 *            = {@link GatewayType#HTTP} (no factory is set) | {@link GatewayType#RABBITMQ}
	 */
	public ValnoTo(String configFilePath, GatewayType type) {
		getLogger().debug("init lagen2 manager");
		// A missing file is not detected here but when init opens it, which then throws.
		if (configFilePath == null) {
			// Not check file exist, premature for check
			this.configFilePath = DEFAULT_CONFIG_FILE_PATH;
		} else {
			this.configFilePath = configFilePath;
		}
		// Reads the file and builds the pool and queue config; any IOException surfaces as a
		// RuntimeException naming the path, and no producer is created.
		this.init();
		switch (type) {
		case HTTP:
			break;
		case RABBITMQ:
			this.plugRabbitMQProcedure();
			break;
		default:
			throw new UnsupportedOperationException("procedure hasn't supported");
		}
	}

	/**
	 * produce asset api factory with specific rabbitmq client
	 *
	 * @param messageQueueClient
	 * @param type               = {@link GatewayType#HTTP} (no factory is set)
     *                           | {@link GatewayType#RABBITMQ}
	 */
	public ValnoTo(RabbitMQRPCProducer messageQueueClient, GatewayType type) {
		getLogger().debug("init lagen2 manager");
		switch (type) {
		case HTTP:
			break;
		case RABBITMQ:
			// This path reads no properties, so the pool and queue config stay null, and the given
			// producer is wrapped without calling start() on it.
			this.plugRabbitMQProcedure(messageQueueClient);
			break;
		default:
			throw new UnsupportedOperationException("procedure hasn't supported");
		}
	}

	/**
	 * for change assets
	 *
	 * @param gameName
	 * @param userId
	 * @param assetTransaction
	 * @return [boolean] true if change assets successful
	 *
	 */
	public Boolean changeAsset(String gameName, String userId, AssetTransactionBean assetTransaction) {
		BaseRPCFuture<Boolean> future = new BaseRPCFuture<>();
		// Fetched per call, so a setFactory made in between takes effect for the next call.
		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		assetModelApi.changeAsset(gameName, userId, assetTransaction, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("change asset completed");
				// The reply arrives as the first callback argument; its status field is 0 on
				// success.
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				// Any status other than 0 maps to false, e.g. a reply with status 2 returns false.
				future.set(status == 0);
				future.done();
			}

		});

		// future.get() blocks the calling thread until the callback marks the future done.
		try {
			return future.get();
		} catch (Exception e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// for callers; any exception in the wait is printed and reported as false, the same as
			// a failed change.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * change several assets in one transaction
	 *
	 * @param gameName
	 * @param referenceId
	 * @param userId
	 * @param assetTransactions
	 * @return user assets after change, or null on failure
	 */
	public PuObject changeAsset(String gameName, String referenceId, String userId,
			List<AssetTransactionBean> assetTransactions) {
		BaseRPCFuture<PuObject> future = new BaseRPCFuture<>();
		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		assetModelApi.changeAsset(gameName, referenceId, userId, assetTransactions, new Callable() {

			@Override
			public void call(Object... data) {
				// Logs the raw callback arguments at debug level before the status is read.
				getLogger().debug("change asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				// On status 0 only data.userAssets is passed back, not the rest of data; any other
				// status yields null.
				if (status == 0) {
					PuObject result = puo.getPuObject("data");
					if (result.variableExists("userAssets")) {
						future.set(result.getPuObject("userAssets"));
					}

				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			// A failed wait also yields null, so callers cannot tell it apart from a rejected
			// change.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * get one asset of a user
	 *
	 * @param userId
	 * @param gameName
	 * @param assetName
	 * @return user asset, or null on failure
	 */
	public UserGameAsset getUserAsset(String userId, String gameName, String assetName) {

		BaseRPCFuture<UserGameAsset> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.getUserAsset(userId, gameName, assetName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("get user asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					// Only value and assetName are copied from data.userAsset into a new
					// UserGameAsset; other reply fields are dropped.
					PuObject userAsset = puo.getPuObject("data").getPuObject("userAsset");

					UserGameAsset asset = new UserGameAsset();

					asset.setValue(userAsset.getLong("value"));
					asset.setAssetName(userAsset.getString("assetName"));
					getLogger().debug("asset value: {}", asset.getValue());
					future.set(asset);
					future.done();
				} else {
					// A non-zero status completes the future with null, which the caller receives
					// as the result.
					future.set(null);
					future.done();
				}

			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * get all assets of a user
	 *
	 * @param userId
	 * @param userName
	 * @param gameName
	 * @return user assets, or null on failure
	 */
	public List<UserGameAsset> getUserAssets(String userId, String userName, String gameName) {
		BaseRPCFuture<List<UserGameAsset>> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.getUserAssets(userId, userName, gameName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("get user assets completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					List<UserGameAsset> listAsset = new ArrayList<>();

					// Each entry of data.userAssets is itself an array, decoded by
					// UserGameAsset.fromPuArray in reply order; an empty array yields an empty
					// list, not null.
					PuArray userAsset = puo.getPuObject("data").getPuArray("userAssets");
					for (PuValue puValue : userAsset) {
						PuArray assetArray = puValue.getPuArray();
						listAsset.add(UserGameAsset.fromPuArray(assetArray));
					}

					future.set(listAsset);
				} else {
					future.set(null);
				}

				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register with name and display name
	 *
	 * @param name
	 * @param displayName
	 * @return
	 */
	public String registerAsset(String name, String displayName) {
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.registerAsset(name, displayName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					// The new asset's id is read from data.assetId; any non-zero status gives
					// null.
					String result = puo.getPuObject("data").getString("assetId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register with name, display name and description
	 *
	 * @param name
	 * @param displayName
	 * @param description
	 * @return
	 */
	public String registerAsset(String name, String displayName, String description, Callable callback) {
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.registerAsset(name, displayName, description, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					String result = puo.getPuObject("data").getString("assetId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
				// Runs after done(), so the thread waiting in get() may already have returned; the
				// caller's callback then gets the same raw data array, for failures as well as
				// successes.
				if (callback != null) {
					callback.call(data);
				}
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register game with name and display name
	 *
	 * @param name
	 * @param displayName
	 * @return
	 */
	public String registerGame(String name, String displayName) {
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.registerGame(name, displayName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					// The game's id is read from data.gameId; a non-zero status gives null.
					String result = puo.getPuObject("data").getString("gameId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register game with name, display name and description
	 *
	 * @param name
	 * @param displayName
	 * @param description
	 * @return
	 */
	public String registerGame(String name, String displayName, String description, Callable callback) {
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.registerGame(name, displayName, description, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					String result = puo.getPuObject("data").getString("gameId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
				// Same order as in registerAsset: the blocked caller is released before the
				// optional callback sees the raw reply.
				if (callback != null) {
					callback.call(data);
				}
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register transaction type with name and display name
	 *
	 * @param name
	 * @param displayName
	 * @return
	 */
	public String registerTransactionType(String name, String displayName) {
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();

		assetModelApi.registerTransactionType(name, displayName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					// The id comes from data.transactionTypeId.
					String result = puo.getPuObject("data").getString("transactionTypeId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Register transaction type with name, display name and description
	 *
	 * @param name
	 * @param displayName
	 * @param description
	 * @return
	 */
	public String registerTransactionType(String name, String displayName, String description) {

		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		// Sends the description as well; unlike the asset and game overloads with a description,
		// this one takes no callback.
		assetModelApi.registerTransactionType(name, displayName, description, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					String result = puo.getPuObject("data").getString("transactionTypeId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * get userId from another distributor, channel
	 *
	 * @param accountId
	 * @param merchantId
	 * @param applicationId
	 * @return
	 */
	public String getUserIdFromDistributor(String accountId, String merchantId, String applicationId) {
		// Unlike most methods here, no debug log is written when the reply arrives.
		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		// All three ids go to the request unchecked; on status 0 the result is data.userClientId.
		assetModelApi.getUserIdFromDistributor(accountId, merchantId, applicationId, new Callable() {
			@Override
			public void call(Object... data) {
				PuObject result = (PuObject) data[0];
				if (result.getInteger("status") == 0) {
					future.set(result.getPuObject("data").getString("userClientId"));
				} else {
					future.set(null);
				}
				future.done();
			}

		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * get account Id by user Id
	 *
	 * @param userId
	 * @return
	 */
	public String getAccountIdByUserId(String userId) {
		// Only a non-null id sends a request; a null return can therefore mean a null input, a
		// non-zero status or a failed wait.
		if (userId != null) {

			UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
			BaseRPCFuture<String> future = new BaseRPCFuture<>();

			assetModelApi.getAccountIdByUserId(userId, new Callable() {
				@Override
				public void call(Object... data) {
					PuObject result = (PuObject) data[0];

					getLogger().debug("get accountId completed!!!");
					// Logs the whole reply at debug level before its status is checked.
					getLogger().debug("result: {}", result.toString());

					if (result.getInteger("status") == 0) {
						future.set(result.getPuObject("data").getString("accountId"));
					} else {
						future.set(null);
					}
					future.done();
				}
			});

			try {
				return future.get();
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				e.printStackTrace();
				return null;
			}
		}
		// if user id null , there is no way to get, return null
		getLogger().warn("user id is null when get accountId by userId");
		return null;
	}

	/**
	 * Registers one asset for one user in one game and returns data.userAssetId; the optional
	 * callback runs after the blocked caller is released and gets the raw reply.
	 */
	public String registerUserAsset(String userId, String assetName, String gameName, Callable callback) {
		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		BaseRPCFuture<String> future = new BaseRPCFuture<>();

		assetModelApi.registerUserAsset(userId, assetName, gameName, new Callable() {

			@Override
			public void call(Object... data) {
				getLogger().debug("register asset completed {}", data);

				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				if (status == 0) {
					String result = puo.getPuObject("data").getString("userAssetId");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
				if (callback != null) {
					callback.call(data);
				}
			}
		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the whole data object of the reply rather than one field; count is passed on
	 * unchecked.
	 */
	public PuObject getTopUsers(String gameName, int count) {
		UserAssetModelApi assetModelApi = getFactory().getUserAssetModelApi();
		BaseRPCFuture<PuObject> future = new BaseRPCFuture<>();

		assetModelApi.getTopUsers(gameName, count, new Callable() {
			@Override
			public void call(Object... data) {
				PuObject puo = (PuObject) data[0];
				int status = puo.getInteger("status");
				getLogger().debug("get top users completed {}", (status == 0 ? "successful" : "failed"));
				if (status == 0) {
					PuObject result = puo.getPuObject("data");
					future.set(result);
				} else {
					future.set(null);
				}
				future.done();
			}
		});

		try {
			return future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			return null;
		}

	}

	// --------------------------------------------------------------------------------------

	private void plugRabbitMQProcedure() {
		// Builds a new producer from the pool and queue config set by initAssetConfig and starts
		// it before the factory wraps it.
		RabbitMQRPCProducer assetClient = new RabbitMQRPCProducer(rabbitMQConnectionPool, assetRabbitmqConfig);
		assetClient.start();
		this.setFactory(new RabbitMQLagen2ApiFactory(assetClient));
	}

	private void plugRabbitMQProcedure(RabbitMQRPCProducer messageQueueClient) {
		// Unlike the overload above, this does not start the producer.
		this.setFactory(new RabbitMQLagen2ApiFactory(messageQueueClient));
	}

	private void init() {
		try {
			this.initConfig(this.configFilePath);
		} catch (IOException e) {
			// Wraps the checked IOException, including FileNotFoundException, with the path in the
			// message so constructors can throw it unchecked.
			throw new RuntimeException("Cannot init api with config file path " + this.configFilePath, e);
		}
	}

	private void initConfig(String configFilePath) throws FileNotFoundException, IOException {
		Properties properties = new Properties();
		// try-with-resources closes the stream even when load throws.
		try (FileInputStream in = new FileInputStream(new File(configFilePath))) {
			properties.load(in);
		}
		this.initAssetConfig(properties);
	}

	private void initAssetConfig(Properties properties) {

		this.rabbitMQConnectionPool = new RabbitMQConnectionPool();
		// A single endpoint comes from the host and port properties; Integer.valueOf throws
		// NumberFormatException when the port is missing or not a number, e.g. a value of abc.
		this.rabbitMQConnectionPool.addEndpoints(new HostAndPort(
				properties.getProperty("lagen2.config.rabbitmq.asset.host"),
				Integer.valueOf(properties.getProperty("lagen2.config.rabbitmq.asset.port"))));

		this.assetRabbitmqConfig = new RabbitMQQueueConfig();
		// A missing queuename property leaves the queue name null, since getProperty returns null
		// for an absent key.
		this.assetRabbitmqConfig.setQueueName(properties.getProperty("lagen2.config.rabbitmq.asset.queuename"));
		// Marks the queue for request-reply use, matching the RabbitMQRPCProducer built from this
		// config.
		this.assetRabbitmqConfig.setType(MessagingModel.RPC);
	}

	// ---------------------------------------------------------------------------------------------getset

	public Lagen2ApiFactory getFactory() {
		return factory;
	}

	/**
	 * Affects only later calls: each public method fetches its model API from the factory at call
	 * time and keeps it for that request.
	 */
	public void setFactory(Lagen2ApiFactory factory) {
		this.factory = factory;
	}

}
