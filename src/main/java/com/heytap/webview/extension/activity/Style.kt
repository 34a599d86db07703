package com.heytap.webview.extension.activity

/**
 * The style name under which a web-ext fragment is found (WebExtRouter.setStyle, "open" API).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Style(val name: String)
