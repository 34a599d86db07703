/*
 * Builds and caches controllers that turn annotated service interfaces into dynamic proxies backed
 * by locally cached module configs. Builder.build returns a live controller for an equal builder
 * from the weakly referenced ccMap; otherwise it constructs one. The constructor loads local
 * module versions into cache stores and then asks the config database for updates. Each proxied
 * call is resolved once into a ServiceMethod built from the request key, parameter handlers, call
 * adapter and response converter, and that ServiceMethod is memoized per Method. logEvent saves a
 * module's config, then dispatches and prunes the pending service and key observables for that
 * module.
 */
package com.heytap.baselib.cloudctrl

import android.content.Context
import android.content.SharedPreferences
import com.heytap.baselib.cloudctrl.b.CacheStore
import com.heytap.baselib.cloudctrl.b.CallAdapter
import com.heytap.baselib.cloudctrl.b.Converter
import com.heytap.baselib.cloudctrl.b.ModuleInfoReader
import com.heytap.baselib.cloudctrl.bean.InvocationKey
import com.heytap.baselib.cloudctrl.bean.RequestMethod
import com.heytap.baselib.cloudctrl.util.ErrorUtils
import com.heytap.baselib.cloudctrl.utils.SystemUtils
import com.heytap.baselib.cloudctrl.database.AreaCode
import com.heytap.baselib.cloudctrl.database.CloudController
import com.heytap.baselib.cloudctrl.database.CloudCtrlHost
import com.heytap.baselib.cloudctrl.database.configUrl
import com.heytap.baselib.cloudctrl.device.DeviceInfo
import com.heytap.baselib.cloudctrl.device.DeviceInfoProvider
import com.heytap.baselib.cloudctrl.device.DeviceParams
import com.heytap.baselib.cloudctrl.impl.BeanConverter
import com.heytap.baselib.cloudctrl.impl.DefaultCallAdapters
import com.heytap.baselib.cloudctrl.impl.HttpServiceMethod
import com.heytap.baselib.cloudctrl.observable.Observable
import com.heytap.baselib.cloudctrl.observable.OnSubscribe
import com.heytap.baselib.net.HttpClient
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so instances come only from Builder.build, which passes the
 * application context and a Logger carrying the builder's log level and hook.
 */
class CloudConfigController private constructor(
    private val context: Context,
    private val env: Env,
    private val logger: Logger,
    private val netClient: HttpClient,
    internal val configLoader: CacheStore.Creator<*>,
    internal val requestFactory: Converter.Factory,
    internal val interceptors: List<CallAdapter.Factory>,
    private val services: List<Class<*>>,
    private val moduleResolver: ModuleInfoReader,
    private val productId: Long,
    configUpdateUrl: String,
    matchConditions: DeviceInfo,
) : CloudCtrlHost {
    /**
     * Memo of moduleResolver results per service class; the pair's first element is used
     * everywhere as the module id.
     */
    private val moduleServiceCache = ConcurrentHashMap<Class<*>, Pair<Long, Int>>()
    /**
     * Filled only inside the synchronized loadServiceMethod, so each Method is parsed once.
     */
    private val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    /**
     * Module id to cache store; a module is absent when configLoader.create returned null for it.
     */
    internal val modulesCache = ConcurrentHashMap<Long, CacheStore<*>>()
    /**
     * Built before the init block runs, because init immediately reads local versions and requests
     * updates through it.
     */
    internal val configDatabase = CloudController(this, productId, configUpdateUrl, matchConditions)

    val ccSpConfig: SharedPreferences by lazy {
        // A null system product id falls back to an empty string before encoding, so the
        // preferences file name always has a prefix part.
        val prefix = ErrorUtils.encodeName(SystemUtils.getSystemProductId(context) ?: "")
        context.getSharedPreferences("$prefix@cloudctrl_product", Context.MODE_PRIVATE)
    }
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    @Volatile
    private var initialized = true
    /**
     * Both maps are drained in logEvent: service entries are removed after one dispatch, key
     * entries only when dispatch returns false.
     */
    private val serviceObservables = LinkedHashMap<Class<*>, Observable<*>>()
    internal val keyObservables = LinkedHashMap<InvocationKey, Observable<*>>()
    private var lastUpdateTime = 0L

    override fun isDebuggable() = env.isDebuggableEnv()
    override fun getCommonConfig() = logger
    override fun getNetClient() = netClient
    override fun getPrefs() = ccSpConfig

    init {
        // Creates cache stores first, so requestConfigUpdate below can skip services whose module
        // is already cached.
        initModules(configDatabase.loadLocalConfigVersions(context))

        val currentTimestamp = System.currentTimeMillis()
        // Throttle window is 120,000 ms; lastUpdateTime is moved to now only when an update is
        // actually requested.
        val shouldRequestUpdate = if (currentTimestamp - lastUpdateTime > 120_000) {
            lastUpdateTime = currentTimestamp
            true
        } else {
            logger.logInfo(
                "Update($productId)",
                "you has already checkedUpdated in last 2 hours [User version checker]"
            )
            false
        }
        if (shouldRequestUpdate) {
            requestConfigUpdate()
        }
    }

    fun <T> create(service: Class<T>): T {
        // Proxy.newProxyInstance needs an interface, and the single-interface rule keeps every
        // proxied method declared on the service itself.
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
        return newProxy(service)
    }
    private fun <T> newProxy(c1: Class<T>): T {
        return Proxy.newProxyInstance(
            c1.classLoader,
            arrayOf(c1),
            object : InvocationHandler {

                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                    // If the method is a method from Object then defer to normal invocation.
                    if (method.declaringClass == Any::class.java) {
                        // The handler object is the receiver for hashCode and toString, so those
                        // answer for the handler; equals compares the proxies by identity. args is
                        // null for no-argument methods, so an empty array stands in for it.
                        if (method.name == "equals") return proxy === args?.get(0)
                        return method.invoke(this, *(args ?: arrayOf()))
                    }

                    // Non-Object methods go through the per-Method cache, so parsing happens on
                    // the first call only.
                    val d1: ServiceMethod<Any> = loadServiceMethod(
                        method
                    )

                    // The ServiceMethod always receives a non-null array, empty for no-argument
                    // methods.
                    return d1.invoke(args?: arrayOf())
                }
            },
        ) as T
    }

    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        methodCache[method]?.let { return it }

        val returnType = method.genericReturnType
        // The call adapter and converter are chosen from the concrete return type, so type
        // variables and wildcards are rejected up front.
        require(!ErrorUtils.hasUnresolvableType(returnType)) {
            ("Method $method return type must not include a type variable or wildcard: " +
                returnType)
        }
        require(returnType != Void.TYPE) { "$method : Service methods cannot return void." }

        // API的注解名称，结果转换器 等
        val requestMethodBuilder = RequestMethod.Builder(this, method)
        // parseKey returns a pair: the request key, and data that parameter parsing needs next.
        val info = requestMethodBuilder.parseKey() // annotation

        // 解析参数注解
        val key = info.first
        requestMethodBuilder.parseParameters(info.second)
        // requireNoNulls throws if any parameter was left without a handler, so a RequestMethod
        // never holds a null handler.
        val apiBuilder = RequestMethod(key, requestMethodBuilder.method, requestMethodBuilder.parameterHandlers.requireNoNulls())

        // 创建返回类型的适配器
        val adapter = HttpServiceMethod.Factory.createCallAdapter<Any, Any>(
            this, method
        )
        // 创建转换器,比如对具体返回类型解析
        val responseConverter =
            HttpServiceMethod.Factory.createResponseConverter<Any>(
                this, method, adapter.responseType()
            )
        val newServiceMethod: ServiceMethod<Any> =
            HttpServiceMethod(
                this,
                adapter,
                apiBuilder,
                responseConverter
            )
        // Stored only after every require has passed, so a method that fails validation is
        // re-checked and fails again on each call.
        methodCache[method] = newServiceMethod
        return newServiceMethod
    }

    /**
     * Requests updated configs for the modules of the services and the already cached modules.
     */
    private fun requestConfigUpdate(): Boolean {
        // Example: services map to modules 1 and 2 and the cache holds 2 and 3; updating is [1],
        // so keyList becomes [1, 2, 3].
        val updating = services.map(::getModuleInfo).
            map{it.first }.
            filter { !modulesCache.containsKey(it) }
        val keyList: List<Long> = updating + modulesCache.keys.toList()
        return configDatabase.checkUpdate(context, keyList)
    }

    /**
     * Two threads may both miss and both call the resolver; the later write wins, which is
     * harmless if the resolver returns the same pair for the same class.
     */
    fun getModuleInfo(service: Class<*>): Pair<Long, Int> {
        val info = moduleServiceCache[service]
        if (info != null) {
            return info
        }
        val moduleInfo = moduleResolver.readModuleInfo(service)
        moduleServiceCache[service] = moduleInfo
        return moduleInfo
    }
    private fun checkAllModulesReady() {
        // With no services, clearCache runs the pending callbacks; the fold below then yields true
        // for an empty list, so notifyReady(true) also runs.
        if (services.isEmpty()) {
            clearCache()
        }
        // Ready only if every service's module has a cache store that reports isValid; one missing
        // or invalid module makes the result false.
        val ready: Boolean = services.fold(true) {
                tmp, item -> tmp and (modulesCache[getModuleInfo(item).first]?.isValid() == true)
        }
        if (ready) {
            notifyReady(true)
        }
    }

    @Synchronized
    override fun clearCache() {
        notifyReady(false)
    }
    private fun notifyReady(success: Boolean) {
        // Cleared on either outcome; only a false outcome runs and then empties pendingCallbacks,
        // so each callback runs at most once.
        initialized = false
        if (!success) {
            pendingCallbacks.forEach { it() }
            pendingCallbacks.clear()
            return
        }
    }
    private fun initModules(map: Map<Long, Int>?) {
        if (!map.isNullOrEmpty()) {
            map.forEach { module ->
                logger.logDebug("init($productId)", "on module [${module.key}] initialized..")
                // A null store skips just this module, leaving it out of modulesCache.
                modulesCache[module.key] = configLoader.create(
                    context,
                    ccSpConfig,
                    module.key,
                    configDatabase.getDatabaseKey(context,module.key)
                ) ?: return@forEach
            }
        }
        // Runs even for a null or empty map, so readiness is still evaluated when no local
        // versions exist.
        checkAllModulesReady()
    }

    /**
     * 更新模块缓存
     *
     * @param moduleId 模块ID
     * @param configName 配置文件名称
     */
    @Suppress("UNCHECKED_CAST")
    override fun logEvent(moduleId: Long,configName:String) {
        // Saves through the module's store first, so proxies and subscribers dispatched below read
        // the updated config.
        modulesCache[moduleId]?.save(moduleId,configName)
        // Explicit iterators allow removing entries during the loop without a
        // ConcurrentModificationException.
        val serviceIterator = serviceObservables.entries.iterator()
        while (serviceIterator.hasNext()) {
            val observable = serviceIterator.next()
            val (module, _) = getModuleInfo(observable.key)
            if (module == moduleId) {
                val obj = observable.value as Observable<Any>
                // Each waiting service observable gets a fresh proxy of its own interface and is
                // then dropped, so it fires once per registration.
                obj.dispatch(newProxy(observable.key as Class<Any>))
                serviceIterator.remove()
            }
        }
        val keyIterator = keyObservables.entries.iterator()
        while (keyIterator.hasNext()) {
            val observable = keyIterator.next()
            // Key observables stay registered while dispatch returns true and are removed only
            // when it returns false.
            if (moduleId == observable.key.moduleId && !(observable.value as Observable<Any>).dispatch("")) {
                keyIterator.remove()
            }
        }
    }

    class ConfigUpdateObservable(
        private val cfg: CloudConfigController,
        private val key: InvocationKey
    ): OnSubscribe<String> {
        override fun subscribe(subscriber: (String) -> Unit) {
            // Emits an empty string at once only when the module's store exists and is valid;
            // otherwise the subscriber waits for a later dispatch from logEvent.
            cfg.modulesCache[key.moduleId]?.takeIf(CacheStore<*>::isValid)?.let {
                subscriber("")
            }
        }
    }

    class Builder {
        private var env = Env.RELEASE
        private var logLevel: LogLevel = LogLevel.LEVEL_WARNING
        private var areaCode: AreaCode = AreaCode.CN
        private var services: Array<Class<*>>? = null
        private var dd: DeviceParams = DeviceParams()
        private var logHook: Logger.LogHook? = null
        private var productId: Long = -1L
        private var productKey = ""
        private var moduleResolver: ModuleInfoReader = ModuleInfoReader.ModuleDefaults.reader
        private var cacheFactory: CacheStore.Creator<*> = CacheStore.Defaults.creator
        private var requestFactory: Converter.Factory = BeanConverter.factory
        private var interceptors = emptyList<CallAdapter.Factory>()
        private var netClient = HttpClient.default()

        init {
            // Default adapters are appended after the initial empty list, so they are always
            // present in the chain.
            interceptors = interceptors + DefaultCallAdapters.create()
        }


        fun useDefaultProductId() = apply { this.productId = 49448L }

        fun setLogLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }
        fun setAreaCode(areaCode: AreaCode) = apply { this.areaCode = areaCode }
        fun setDeviceInfo(params: DeviceParams) = apply { this.dd = params }
        fun setServices(clazz: Array<Class<*>>) = apply { this.services = clazz }

        private fun buildDeviceInfo(dd: DeviceParams, context: Context): DeviceInfo {
            val dp = DeviceInfoProvider(context)
            return DeviceInfo(
                SystemUtils.getSystemProductId(context) ?: "",
                dd.region.trim().uppercase(Locale.getDefault()),
                dp.getModel(),
                dp.androidVersion,
                dd.channel,
                dd.buildNo,
                dp.romVersion
            )
        }

        fun build(context: Context): CloudConfigController {
            // productId starts at -1, so build fails until a product id is set.
            if (productId < 0) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            }
            if (productKey.isEmpty()) {
                // A product key left empty is derived from the environment's debug flag and the
                // area code.
                productKey = configUrl(env.isDebuggableEnv(), areaCode)
            }
            // Builders are compared only by productId and device params, so a builder differing in
            // area code, log level or services still gets the existing controller.
            val weakRef = ccMap[this]
            val ccRef = weakRef?.get()
            if (ccRef != null) {
                // On reuse, module info is resolved again for each service and getDatabaseKey is
                // called per module before the cached instance is returned.
                for (module in ccRef.services) {
                    val moduleInfo = if (ccRef.moduleResolver != ModuleInfoReader.ModuleDefaults.reader) {
                        ccRef.moduleResolver.readModuleInfo(module)
                    } else {
                        ccRef.getModuleInfo(module)
                    }
                    ccRef.configDatabase.getDatabaseKey(context, moduleInfo.first)
                }
                return ccRef
            }
            val newRef = CloudConfigController(
                context.applicationContext,
                env,
                Logger(logLevel, "TapHttp.CloudConfig").apply {
                    if (this@Builder.logHook != null) {
                        setLogHook(this@Builder.logHook!!)
                    }
                },
                netClient,
                cacheFactory,
                requestFactory,
                interceptors,
                services?.toList() ?: ArrayList(),
                moduleResolver,
                productId,
                productKey,
                buildDeviceInfo(dd, context)
            )
            // Held weakly, so a controller no longer referenced elsewhere can be collected; the
            // next build then finds a null referent and creates a new one.
            ccMap[this] = WeakReference(newRef)
            return newRef
        }

        override fun equals(other: Any?): Boolean {
            if (other is Builder) {
                // Equality uses only productId and dd, matching hashCode below, which makes
                // Builder usable as the ccMap key.
                return other.productId == productId && other.dd == dd
            }
            return false
        }

        override fun hashCode(): Int {
            // Example: productId 7 gives "7".hashCode() * 31 + dd.hashCode(); equal builders
            // produce equal hashes because both use the same two fields.
            return productId.toString().hashCode() * 31 + dd.hashCode()
        }
    }

    companion object {
        /**
         * Created on first build; entries whose controller has been collected are overwritten the
         * next time an equal builder is built.
         */
        internal val ccMap by lazy {
            mutableMapOf<CloudConfigController.Builder, WeakReference<CloudConfigController>>()
        }
    }
}
