/*
 * Shows an agreement page in a WebView under a title bar. The page can come from a URL, a local or
 * asset HTML file, or an API response. launch serialises an AgreementInfoBean to JSON for the
 * intent, and onCreate parses it back, binds the views and, after a 100 ms timer, calls
 * loadContent. loadContent picks a source, and the result reaches the WebView either by loadUrl or
 * as filled-in HTML through loadDataWithBaseURL. Pages fetched over the network, and pages taken
 * from the API, are written to local files so that showFailView can show a cached copy later. The
 * WebViewClient tracks a scroll position for each URL, and the back button either walks the
 * WebView history or reloads the first page.
 */
package com.ralbetec.jalnoren.agreement.core.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.R
import com.ralbetec.jalnoren.agreement.core.bean.AgreementData
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.bean.ApiResponse
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder
import com.ralbetec.jalnoren.agreement.core.common.AgreementFacade
import com.ralbetec.jalnoren.agreement.core.common.AgreementFileUtils
import com.ralbetec.jalnoren.agreement.core.common.NetworkChecker
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.baseservice.template.BaseActivity
import com.superdo.magina.autolayout.util.LayoutUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody
import okhttp3.ResponseBody

import java.util.concurrent.TimeUnit

/**
 * The portrait launch path starts AgreementTitlePortraitActivity, so any behaviour added here also
 * applies to that screen.
 */
open class AgreementTitleActivity : BaseActivity() {


    companion object {
        /**
         * Any orientation other than portrait opens this class. A requestCode of 0 means no result
         * is expected, so the screen is started with startActivity. The (0, 0) transition turns
         * off the enter animation.
         */
        fun launch(activity: Activity, bean: AgreementInfoBean) {
            val jsonData = Gson().toJson(bean)
            val intent =
                if (bean.orientation == Configuration.ORIENTATION_PORTRAIT)
                    Intent(
                        activity,
                        AgreementTitlePortraitActivity::class.java
                    )
                else Intent(
                    activity,
                    AgreementTitleActivity::class.java
                )

            // onCreate reads this "data" extra back with Gson and closes the screen at once if it
            // is empty.
            intent.putExtra("data", jsonData)
            if (bean.requestCode != 0) activity.startActivityForResult(intent, bean.requestCode)
            else activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }


    private lateinit var titleView: TextView
    private lateinit var backView: View
    private lateinit var failView: View
    private lateinit var webView: WebView
    private lateinit var progressBar: RelativeLayout
    /**
     * Set by the WebViewClient error callbacks and cleared when a page starts or loading is shown.
     * onPageFinished checks it so that it does not show a page that failed.
     */
    private var hasError: Boolean = false
    private lateinit var infoBean: AgreementInfoBean
    /**
     * Set only by handleBack. The next onPageFinished clears the WebView history once and then
     * resets this flag.
     */
    private var clearHistoryOnLoad: Boolean = false
    /**
     * Holds only the most recent subscription: the timer, a fetch or an API call. finish disposes
     * only this one.
     */
    private var disposable: Disposable? = null
    private var currentUrl: String? = null
    /**
     * Maps a page URL to the vertical scroll offset it had when the user left it. onPageStarted
     * adds entries, and onPageFinished uses each one once.
     */
    private var scrollPositionMap = hashMapOf<String, Int>()
    private var scrollY = 0


    private fun loadLocalPage() {
        val context = BBHelper.getAppContext()
        val path = infoBean.path ?: return

        val rawContent = when {
            path.startsWith("file:///android_asset/") -> {
                val targetDir = when {
                    path.startsWith("file:///android_asset/web/") ->
                        AgreementFileUtils.getFilesDirPath(context)
                    else ->
                        AgreementFileUtils.getFilesDirPath(context) + "web/"
                }
                val expectedLocalPath = path.replace("file:///android_asset/", targetDir)

                when {
                    AgreementFileUtils.fileExists(expectedLocalPath) ->
                        AgreementFileUtils.readFileText(expectedLocalPath)
                    else -> {
                        val assetPath = path.replace("file:///android_asset/", "")
                        // Unlike loadContentFromInfo, this branch does not check appContext for
                        // null before using it.
                        AgreementFileUtils.readAssetText(AgreementConfigHolder.appContext!!, assetPath)
                    }
                }
            }
            else -> {
                AgreementFileUtils.readFileText(path)
            }
        }

        // Empty or unreadable content goes to showFailView, which may still find a cached file at
        // infoBean.path.
        if (!TextUtils.isEmpty(rawContent)) {
            val filledContent = AgreementFileUtils.fillPlaceholders(rawContent, infoBean)
            webView.loadDataWithBaseURL(null, filledContent, "text/html", "utf-8", null)
        } else {
            showFailView()
        }
    }


    private fun initWebView() {

        setupWebView(webView, titleView, infoBean)
        // Delays the first load by 100 ms, and the result is delivered on the main thread. The
        // subscription is kept in disposable so that finish can cancel it if the screen closes
        // first.
        Observable.timer(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(t: Long) {
                    reloadContent()
                }
            })
    }

    private fun reloadContent() {
        loadContent()
    }

    /**
     * A non-empty h5Url takes priority and is loaded through the API. Otherwise the url or path
     * fields are tried, and the screen closes when neither gives anything to show.
     */
    private fun loadContent() {
        showLoading()
        if (!TextUtils.isEmpty(infoBean.h5Url)) {
            val url = infoBean.h5Url!!
            loadFromApi(url)
        } else {
            if (!loadContentFromInfo()) {
                finish()
            }
        }
    }

    /**
     * Runs only for imported pages while the network is up. If no OkHttp API is configured, the
     * URL goes straight into the WebView. If one is configured, the body is fetched, cached
     * locally and shown as HTML with its placeholders filled.
     */
    private fun loadRemoteContent() {
        val context = BBHelper.getAppContext()
        if (infoBean.url == null) {
            showFailView()
            return
        }
        val api = AgreementFacade.getOkHttpApi()
        val url = infoBean.url!!
        if (api == null) {
            webView.loadUrl(url)
            showContent()
        } else {
            api.fetchUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: ResponseBody) {
                        // The content view is shown before the HTML is handed to the WebView.
                        // onPageFinished calls showContent again once the page has loaded.
                        showContent()
                        var path = infoBean.path
                        if (path != null) {

                            // Asset pages are cached under the files directory's web folder
                            when {
                                path.startsWith("file:///android_asset/web/") -> {
                                    val fileName = path.replace("file:///android_asset/web/", "")
                                    path = AgreementFileUtils.getFilesDirPath(context) + "web/" + fileName
                                }
                                path.startsWith("file:///android_asset/") -> {
                                    val fileName = path.replace("file:///android_asset/", "")
                                    path = AgreementFileUtils.getFilesDirPath(context) + "web/" + fileName
                                }
                            }

                            // An OkHttp ResponseBody can be read only once, which is why each
                            // branch calls string() a single time.
                            val html = t.string()
                            if (!TextUtils.isEmpty(html)) {
                                AgreementFileUtils.writeBytes(path, html.toByteArray())
                                val finalHtml = AgreementFileUtils.fillPlaceholders(html, infoBean)
                                webView.loadDataWithBaseURL(null, finalHtml, "text/html", "utf-8", null)
                            } else {
                                // An empty body leaves the existing cache untouched and shows the
                                // local or asset copy instead.
                                loadLocalPage()
                            }

                        } else {
                            // Without a path the page is shown but not cached.
                            webView.loadDataWithBaseURL(null, AgreementFileUtils.fillPlaceholders(t.string(), infoBean), "text/html", "utf-8", null)
                        }
                    }

                    override fun onComplete() {}

                    // A failed fetch goes through showFailView, so a cached file at infoBean.path
                    // is still shown if one exists.
                    override fun onError(e: Throwable) {
                        LogUtil.e("[agreement]", e.message)
                        showFailView()
                    }
                })
        }
    }

    /**
     * Tapping the fail view calls this. If the user had moved away from the starting url, that
     * page is reloaded, and only when a network is available; with no network nothing changes on
     * screen. In every other case the whole source selection in loadContent runs again.
     */
    private fun refresh() {
        if (!TextUtils.isEmpty(currentUrl) && !TextUtils.equals(currentUrl, infoBean.url)) {
            if (NetworkChecker.isNetworkAvailable(BBHelper.getAppContext())) {
                showLoading()
                webView.reload()
            }
        } else {
            loadContent()
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(
        webView: WebView,
        titleView: TextView?,
        bean: AgreementInfoBean
    ) {
        // File access is turned off for the WebView, so local pages are read here and passed in as
        // HTML strings, never loaded as file URLs. textZoom 100 keeps the page from following the
        // system font scale.
        val settings = webView.settings
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.useWideViewPort = bean.useWideViewPort
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.textZoom = 100
        // Appends a fixed suffix to the platform's default user agent string.
        settings.userAgentString = settings.userAgentString + "/Kernell1100"
        // Removes these named JavaScript interfaces so that page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        // The title comes from the page only when the bean has no title of its own.
        webView.webChromeClient = TitleChromeClient(titleView, bean)

        webView.webViewClient = object : WebViewClient() {

            // This legacy callback reports failures of the main page only, so every call marks an
            // error and shows the fail or cache view.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                hasError = true
                showFailView()
            }

            // A failed image or script leaves the page shown. super is not called: it would pass a
            // main-frame error on to the overload above, and the fail view would run twice.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == false) return
                hasError = true
                showFailView()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Re-showing content after an error would reveal a broken page, so the fail view
                // is left in place.
                if (!hasError) showContent()
                // Restore the scroll position saved for this page
                if (!TextUtils.isEmpty(url)) {
                    // remove makes each saved position apply only once. The 200 ms delay lets the
                    // page lay out before it is scrolled.
                    val position = scrollPositionMap.remove(url!!)
                    if (position != null) {
                        this@AgreementTitleActivity.webView.postDelayed({
                            this@AgreementTitleActivity.webView.scrollTo(0, position)
                        }, 200)
                    }
                }


                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false
                    this@AgreementTitleActivity.webView.clearHistory()
                    // Once the history is cleared, only the current URL's scroll entry is kept;
                    // the entries for all other pages are dropped.
                    val position = if (!TextUtils.isEmpty(url)) scrollPositionMap[url!!] else null
                    scrollPositionMap.clear()
                    if (!TextUtils.isEmpty(url) && position != null) scrollPositionMap[url!!] = position
                }

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                hasError = false
                // On the first page start currentUrl is empty, so it is set to the new URL first.
                // The current scrollY is then stored under that same URL.
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = url
                }
                // Remember the scroll position of the page being left
                if (!TextUtils.isEmpty(currentUrl)) scrollPositionMap[currentUrl!!] = scrollY
                currentUrl = url
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // WebView calls the request overload from API 24 and the String overload below it.
                // The SDK checks make each overload act only where it is the one called, so each
                // link is handled once.
                if (Build.VERSION.SDK_INT < 24) return super.shouldOverrideUrlLoading(view, request)
                // Returning true stops the WebView from loading the link, because the system
                // browser opens it instead. Returning false loads it in place, and the spinner
                // shows until onPageFinished.
                return if (bean.jumpLinkBySystemBrowser) {
                    AgreementFacade.openUrl(this@AgreementTitleActivity, request?.url?.toString())
                    true
                } else {
                    showLoading()
                    false
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (Build.VERSION.SDK_INT >= 24) return super.shouldOverrideUrlLoading(view, url)
                return if (bean.jumpLinkBySystemBrowser) {
                    AgreementFacade.openUrl(this@AgreementTitleActivity, url)
                    true
                } else {
                    showLoading()
                    false
                }
            }
        }

        webView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {

            override fun onScrollChanged() {
                // Keeps scrollY current, and onPageStarted reads it when it records the position
                // of the page being left.
                scrollY = webView.scrollY
            }

        })

    }

    /**
     * Shows the first API record. A non-empty name replaces the title. When both content and
     * protocol are empty, an empty page is loaded.
     */
    private fun showAgreementData(data: AgreementData) {
        showContent()
        if (!TextUtils.isEmpty(data.name)) titleView.text = data.name
        // content is used when present; protocol is the fallback.
        val content = if (TextUtils.isEmpty(data.content)) data.protocol else data.content
        webView.loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)

        // Caches the HTML at infoBean.path exactly as given, without the asset-to-files mapping
        // that loadRemoteContent applies.
        if (!TextUtils.isEmpty(infoBean.path) && !TextUtils.isEmpty(content)) {
            val pagePath = infoBean.path!!
            val bytes = content!!.toByteArray()
            AgreementFileUtils.writeBytes(pagePath, bytes)
        }

    }

    /**
     * Having no API configured closes the screen instead of showing the fail view.
     */
    private fun loadFromApi(url: String) {
        val api = AgreementFacade.getApi()
        if (api == null) {
            finish()
            return
        }

        // Without a platformId, the query string becomes the POST body. For example, host/x?a=1
        // posts a=1 to host/x, and a URL with no "?" posts an empty body with no media type.
        val observable = if (TextUtils.isEmpty(infoBean.platformId)) {
            val urlSplit = url.split("?")
            val requestBody = if (urlSplit.size > 1) {
                AgreementFacade.buildRequestBody(urlSplit[1])
            } else {
                RequestBody.create(null, "")
            }
            api.postBody(urlSplit[0], requestBody)
        } else {
            // An agreementType of 2 is sent as "1", and every other value, 0 included, is sent as
            // "2".
            val agreementType = if (infoBean.agreementType == 2) "1" else "2"
            api.postForm(
                url,
                agreementType, infoBean.platformId!!
            )
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiResponse<AgreementData>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: ApiResponse<AgreementData>) {
                    // A failed response, a null data list or an empty data list all lead to
                    // showFailView.
                    if (t.isSuccess() && t.data != null && t.data!!.isNotEmpty()) {
                        showAgreementData(t.data!![0])
                    } else {
                        showFailView()
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    LogUtil.e("[agreement]", e.message)
                    showFailView()
                }
            })
    }

    /**
     * Returns false only when there is nothing to load: no url, no path, or a path that yields
     * empty text. loadContent then closes the screen. Non-imported URLs go straight to the WebView
     * with no caching.
     */
    private fun loadContentFromInfo(): Boolean {
        if (!TextUtils.isEmpty(infoBean.url)) {
            if (infoBean.imported) {
                loadByNetwork()
            } else {
                webView.loadUrl(infoBean.url!!)
            }
        } else if (!TextUtils.isEmpty(infoBean.path)) {
            val path = infoBean.path!!
            val rawContent = when {
                // This reads the bundled asset directly and ignores any cached copy under the
                // files directory, which loadLocalPage would prefer.
                path.startsWith("file:///android_asset/") -> {
                    if (AgreementConfigHolder.appContext == null) {
                        null
                    } else {
                        val assetPath = path.replace("file:///android_asset/", "")
                        AgreementFileUtils.readAssetText(AgreementConfigHolder.appContext!!, assetPath)
                    }
                }
                else -> {
                    AgreementFileUtils.readFileText(path)
                }
            }

            if (TextUtils.isEmpty(rawContent)) {
                return false
            }
            val html = AgreementFileUtils.fillPlaceholders(rawContent, infoBean)
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            return false
        }
        return true
    }

    private fun loadByNetwork() {
        val context = BBHelper.getAppContext()
        // When the network is down, the cached or bundled copy is shown without trying the URL.
        if (NetworkChecker.isNetworkAvailable(context)) loadRemoteContent()
        else loadLocalPage()
    }

    private fun showLoading() {
        // Resets hasError here so that the next onPageFinished can show the content.
        hasError = false
        progressBar.visibility = View.VISIBLE
        failView.visibility = View.GONE
        webView.visibility = View.GONE
    }


    private fun showContent() {
        webView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        failView.visibility = View.GONE
    }


    /**
     * A readable file at infoBean.path replaces the error screen. The spinner stays visible until
     * onPageFinished shows the loaded HTML.
     */
    private fun showFailView() {
        val path = infoBean.path
        // Fall back to a locally cached copy of the page when there is one
        if (!TextUtils.isEmpty(path) && AgreementFileUtils.fileExists(path!!)) {
            failView.visibility = View.GONE
            webView.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            val html = AgreementFileUtils.fillPlaceholders(AgreementFileUtils.readFileText(path), infoBean)
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            failView.visibility = View.VISIBLE
            webView.visibility = View.GONE
            progressBar.visibility = View.GONE
        }
    }

    private fun handleBack() {
        val history = webView.copyBackForwardList()
        // Index 1 means the page is one step past the first history entry. Instead of going back
        // to that first entry, the content is loaded again, and clearHistoryOnLoad makes
        // onPageFinished clear the history, so the reloaded page becomes the new start of the
        // stack.
        if (history.currentIndex == 1) {
            clearHistoryOnLoad = true
            reloadContent()
        } else if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    private fun bindViews() {
        titleView.text = infoBean.title
        // A title colour or bar colour of 0 is treated as unset, and the layout's own colour is
        // kept.
        if (infoBean.titleColor != 0) titleView.setTextColor(infoBean.titleColor)
        val titleBarColor = infoBean.titleBarColor
        if (titleBarColor != 0) {
            findViewById<View>(R.id.v_notch)?.setBackgroundColor(titleBarColor)
            findViewById<ViewGroup>(R.id.rl_top_area)?.setBackgroundColor((titleBarColor))
        }

        // A notch height of 0 skips all notch handling. In landscape the height is passed to
        // LayoutUtil.adapterView4RL for both the back button and the WebView. Otherwise it is
        // applied only to the v_notch view.
        val notchHeight = AgreementConfigHolder.notchHeight * 1.0f
        if (notchHeight != 0f) {
            if (infoBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LayoutUtil.adapterView4RL(backView, 0f, 0f, notchHeight, 0f, 0f, 0f)
                LayoutUtil.adapterView4RL(webView, 0f, 0f, notchHeight, 0f, notchHeight, 0f)
            } else {
                LayoutUtil.adapterView4RL(findViewById<View>(R.id.v_notch), 0f, notchHeight)
            }

        }

        backView.setOnClickListener { handleBack() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("data")
        // Returns before setContentView, so the lateinit views are never assigned. The overridden
        // finish touches only the nullable disposable.
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }
        // infoBean and all views must be set before bindViews and initWebView, because both read
        // them.
        infoBean = Gson().fromJson(data, AgreementInfoBean::class.java)

        setContentView(R.layout.agreement_activity_title)
        titleView = findViewById(R.id.tv_title)
        backView = findViewById(R.id.rl_back)
        webView = findViewById(R.id.wv)
        progressBar = findViewById(R.id.rl_pb)
        failView = findViewById(R.id.netErrorView)

        failView.setOnClickListener { refresh() }

        bindViews()
        initWebView()

    }

    /**
     * Creates the map on first use. An id that resolves to null is not served from the cache,
     * because a null entry looks the same as a missing one and is looked up again each time.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var resultView = viewCache!![id]
        if (resultView == null) {
            resultView = findViewById(id)
            viewCache!![id] = (resultView)
        }
        return resultView
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Cancels the pending timer or request so that its callbacks do not touch views after the
     * screen closes. Subscriptions replaced earlier in disposable are not cancelled here.
     */
    override fun finish() {
        if (disposable != null && !disposable!!.isDisposed) disposable!!
            .dispose()
        super.finish()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    private class TitleChromeClient(private val titleView: TextView?, private val infoBean: AgreementInfoBean) :
        WebChromeClient() {

        /**
         * A non-empty title from the bean always wins over the page's own title.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (TextUtils.isEmpty(infoBean.title)) {
                titleView?.text = title
            }
        }
    }

    /**
     * The system back action follows the same history rules as the on-screen back button.
     */
    override fun onBackPressed() {
        handleBack()
    }


}
