/*
 * A small push-based stream: an Observable holds a list of subscriber callbacks and an OnSubscribe
 * that decides what subscribing does. map, observeOn and subscribeOn each return a new Observable
 * whose OnSubscribe registers a wrapping callback on the source. Values therefore travel from the
 * source through the wrappers to the final callback. They arrive either synchronously at subscribe
 * time, as with fromAction, or later when dispatch is called with a result.
 */
package com.heytap.baselib.cloudctrl.observable

class Observable<T> private constructor(private val onSubscribe: OnSubscribe<T>) {

    private var scheduler: Scheduler? = null
    private val subscribers = mutableListOf<((T) -> Unit)>()

    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>): Observable<T> {
            return Observable(onSubscribe)
        }

        fun <T> fromAction(action: () -> T): Observable<T> {
            return Observable(object : OnSubscribe<T> {
                override fun subscribe(subscriber: ((T) -> Unit)) {
                    notifyIfNotNull(subscriber, action())
                }
            })
        }


        // Only non-null elements are delivered, so a null from an action or transformer ends that
        // path without any call.
        fun <T> notifyIfNotNull(subscriber: (T) -> Unit, element: T?) {
            element?.let { subscriber(it) }
        }

    }


    fun <R> map(transformer: (T) -> R): Observable<R> {
        return create(MapSubscribe(this, transformer)).apply {
            // The wrapper that subscribeOn returns is discarded; this only copies the upstream
            // scheduler onto the mapped observable, so later chained operators carry it forward.
            this@Observable.scheduler?.let { subscribeOn(it) }
        }
    }

    fun observeOn(scheduler: Scheduler): Observable<T> {
        val observable = create(ObserveOnSubscribe(this, scheduler))
        this.scheduler?.let { observable.subscribeOn(it) }
        return observable
    }

    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        // A scheduler can be set only once per instance; a second subscribeOn on the same
        // observable throws.
        if (this.scheduler != null) throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        this.scheduler = scheduler
        return create(SubscribeOnSubscribe(this))
    }


    fun subscribe(subscriber: (T) -> Unit): Observable<T> {
        // Duplicates are skipped by list equality, but onSubscribe still runs every time, so
        // wrappers register a new callback on their source for each call.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
        onSubscribe.subscribe(subscriber)
        return this
    }


    fun dispatch(result: Any): Boolean {
        subscribers.forEach { it.invoke(result as T) }
        return subscribers.isNotEmpty()
    }

    fun clear() {
        subscribers.clear()
    }

    class SubscribeOnSubscribe<T>(private val source: Observable<T>) : OnSubscribe<T> {
        override fun subscribe(subscriber: (T) -> Unit) {
            source.subscribe { result ->
                source.scheduler!!.worker.execute {
                    notifyIfNotNull(subscriber, result as T)
                }
            }
        }
    }

    class ObserveOnSubscribe<T>(val source: Observable<T>, val scheduler: Scheduler) : OnSubscribe<T> {
        override fun subscribe(subscriber: (T) -> Unit) {
            source.subscribe {
                scheduler.worker.execute(Runnable() {
                    notifyIfNotNull(subscriber, it as T)
                })
            }
        }
    }

    class MapSubscribe<T, R>(val source: Observable<T>, val transformer: (T) -> R) : OnSubscribe<R> {
        override fun subscribe(subscriber: (R) -> Unit) {
            source.subscribe {
                notifyIfNotNull(subscriber, transformer.invoke(it as T))
            }
        }
    }


}
