/*
 * Lets the user choose between Spanish (index 0) and English (index 1) and apply the choice.
 * initView wires the rows and icons to setCurrentIndex, then reads the saved language into defIdx
 * and marks it. The confirm text opens a dialog only once the pick differs from defIdx. Confirming
 * calls switchLanguage, which passes the language code to LanguageUtil and restarts MainActivity
 * from its callback.
 */
package com.rentelio.becare.ui.activity.setting

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.databinding.ActivityLanguageBinding
import com.rentelio.becare.ui.activity.main.MainActivity
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.LanguageUtil

class LanguageActivity : BaseActivity<ActivityLanguageBinding>(ActivityLanguageBinding::inflate) {
    /**
     * Index of the saved language; it stays 0 when the saved value is neither "es" nor "en".
     */
    private var defIdx: Int = 0
    private var currentIdx: Int = defIdx
    /**
     * Stops a second confirm dialog from stacking on the first; only the cancel action clears it.
     */
    internal var tipShowing: Boolean = false

    override fun initView() {
        super.initView()
        window.statusBarColor = getColor(R.color.light_navigation_bar)

        binding.apply {
            rlLeftBox.setOnClickListener {
                finish()
            }

            tvRightText.setOnClickListener {
                val cancelAction: () -> Unit = {
                    tipShowing = false
                }
                val confirmAction: (AlertDialog) -> Unit = { dialog: AlertDialog ->
                    dialog.dismiss()
                    switchLanguage()
                }
                // No dialog while one is open or while the pick equals the saved language, e.g.
                // saved "en" (defIdx 1) with currentIdx 1.
                if (!tipShowing && defIdx != currentIdx) {
                    tipShowing = true
                    AlertDialogUtils.showConfirmDialog(
                        mContext,
                        getString(R.string.switch_language_msg),
                        getString(R.string.cancel2),
                        getString(R.string.ok2),
                        onConfirm = confirmAction,
                        onCancel = cancelAction
                    )
                }
            }

            llLanguageEs.setOnClickListener {
                setCurrentIndex(0)
            }
            ivEs.setOnClickListener {
                setCurrentIndex(0)
            }
            llLanguageEn.setOnClickListener {
                setCurrentIndex(1)
            }
            ivEn.setOnClickListener {
                setCurrentIndex(1)
            }
        }


        val curLang = LanguageUtil.getSavedLanguage(mContext)
        if (curLang == "es") {
            defIdx = 0

        } else if (curLang == "en") {
            defIdx = 1
        }

        // Marks the saved language and dims the confirm text, since currentIdx now equals defIdx.
        setCurrentIndex(defIdx)
    }


    internal fun switchLanguage() {
        val lang: String
        when (currentIdx) {
            0 -> {
                lang = "es"
            }

            1 -> {
                lang = "en"
            }

            else -> {
                // Any other index falls back to Spanish.
                lang = "es"
            }
        }
        LanguageUtil.switchLanguage(this@LanguageActivity, lang) {
            val intent = Intent(this@LanguageActivity, MainActivity::class.java)
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, and the
            // zero transition hides the restart.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }
    }

    private fun setCurrentIndex(idx: Int) {
        // Dimmed to 0.3 alpha when the pick matches the saved language; the click still reaches
        // the listener, whose own check blocks it.
        if (idx == defIdx) {
            binding.tvRightText.alpha = 0.3f
        } else {
            binding.tvRightText.alpha = 1f
        }
        // Indexes other than 0 and 1 leave both icons unchanged but are still stored below.
        when (idx) {
            0 -> {
                binding.ivEn.setSelected(false)
                binding.ivEs.setSelected(true)
            }

            1 -> {
                binding.ivEn.setSelected(true)
                binding.ivEs.setSelected(false)
            }
        }

        currentIdx = idx
    }
}
