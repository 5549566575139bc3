/*
 * Entry screen that either moves on to MainActivity after a short pause, when AgreementUtil
 * reports consent, or shows a consent box until the user accepts or rejects. attachBaseContext
 * pins the font scale and applies the saved language before any layout is inflated. On the consent
 * path, handleAgreementText turns the user-agreement and privacy phrases inside the description
 * into coloured, underlined links. Each link opens WebActivity through toWeb, which uses
 * navigationFlags to ignore rapid repeat taps.
 */
package com.rentelio.becare.ui.activity.splash

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.rentelio.becare.util.ServerConfig
import com.rentelio.becare.R
import com.rentelio.becare.ui.activity.main.MainActivity
import com.rentelio.becare.ui.activity.web.WebActivity
import com.rentelio.becare.util.AgreementUtil
import com.rentelio.becare.util.LanguageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    /**
     * True for 500 ms after toWeb starts WebActivity, so quick repeated link taps open only one
     * page.
     */
    private var navigationFlags: Boolean = false

    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val configuration = Configuration(newBase.resources.configuration)
            // Pins font scale at 1 so the system text-size setting does not change this screen's
            // layout.
            configuration.fontScale = 1f
            // The language is applied on top of the context with font scale 1.
            super.attachBaseContext(LanguageUtil.applyLanguage(newBase.createConfigurationContext(configuration)))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_splash)
        // Zeroes the root padding on each insets pass and returns the insets unconsumed, so the
        // edge-to-edge layout draws under the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ConstraintLayout>(R.id.main)) { v: View, insets: WindowInsetsCompat ->
            v.setPadding(0, 0, 0, 0)
            insets
        }

        val mContext: Context = this

        val agreementUtil: AgreementUtil = AgreementUtil(mContext)
        if (agreementUtil.hasAgreed()) {
            lifecycleScope.launch(Dispatchers.Main) {
                // The half-second pause keeps the splash visible before MainActivity replaces it;
                // because the coroutine runs in lifecycleScope, it is cancelled if the activity is
                // destroyed first.
                delay(500)
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            }
        } else {
            val agreementBox: ConstraintLayout = findViewById(R.id.agreement)
            val acceptBtn: TextView = findViewById(R.id.tv_accept)
            val rejectBtn: TextView = findViewById(R.id.tv_reject)
            agreementBox.setVisibility(View.VISIBLE)
            acceptBtn.setOnClickListener(View.OnClickListener { v: View? ->
                agreementUtil.saveAgreementStatus(true)
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            })
            // Rejecting closes the splash without saving anything, so the box appears again on the
            // next launch.
            rejectBtn.setOnClickListener(View.OnClickListener { v: View? -> finish() })

            val contentTv: TextView = findViewById(R.id.tv_content)
            val contentText: String = getString(R.string.protocol_des)
            val ss = SpannableString(contentText)
            val color = ContextCompat.getColor(mContext, R.color.app_main)
            // Each phrase must appear verbatim inside protocol_des in the current language, or
            // that link is skipped without notice.
            handleAgreementText(ss, contentText, getString(R.string.user_agreement_des), color)
            handleAgreementText(ss, contentText, getString(R.string.privacy_agreement_des), color)
            // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight
            // hides the tap tint.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance())
            contentTv.setHighlightColor(Color.TRANSPARENT)
            contentTv.setText(ss)

            // Caps the text at 75% of the app screen height, e.g. a 1600 px screen gives 1200 px.
            contentTv.setMaxHeight((ScreenUtils.getAppScreenHeight() * 0.75f).toInt())
        }
    }


    private fun handleAgreementText(
        spannable: SpannableString,
        originalText: String,
        targetText: String,
        i: Int
    ) {
        // The match is case-sensitive and finds only the first occurrence, so a phrase that
        // appears twice gets one link.
        val startIndex = originalText.indexOf(targetText)
        if (startIndex == -1) {
            return
        }
        val endIndex = startIndex + targetText.length
        // Removes every span overlapping the range, including spans from an earlier call if the
        // two phrases overlap.
        val spans =
            spannable.getSpans(startIndex, endIndex, Any::class.java)
        for (span in spans) {
            spannable.removeSpan(span)
        }
        spannable.setSpan(
            ForegroundColorSpan(i),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(), startIndex,
            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Chooses the page by comparing the phrase with the string resources again; any
                // other phrase does nothing on tap.
                if (targetText == getString(R.string.user_agreement_des)) {
                    val name: String = getString(R.string.user_agreement)
                    toWeb(name, "${ServerConfig.baseUrl}/h5/es/agm.html")
                } else if (targetText == getString(R.string.privacy_agreement_des)) {
                    val name: String = getString(R.string.privacy_agreement)
                    toWeb(name, "${ServerConfig.baseUrl}/h5/es/privacy.html")
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Reapplies the colour and underline on top of the default link style and turns
                // off fake bold.
                ds.setColor(i)
                ds.isUnderlineText = true
                ds.isFakeBoldText = false
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    internal fun toWeb(title: String, url: String) {
        // Ignores the call while a recent navigation is still inside its 500 ms window.
        if (navigationFlags) return
        navigationFlags = true
        val intent = Intent(this@SplashActivity, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
        lifecycleScope.launch {
            delay(500)
            navigationFlags = false
        }
    }
}
