package com.heytap.webview.extension.activity

// Tag of the first fragment added to the activity
private const val ROOT_TAG = "@webext_root_tag"

open class WebExtActivity : AbstractWebExtActivity()
