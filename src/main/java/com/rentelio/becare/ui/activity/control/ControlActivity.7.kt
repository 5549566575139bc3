package com.rentelio.becare.ui.activity.control

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.activity.control.view.SwipeCardContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ControlActivity : BaseActivity<ActivityControlBinding>() {
    private var isAnimating = false
    var pro: ProInfo? = null
    private val deviceViewModel: DeviceViewModel = DeviceViewModel()
    private var currentDeviceAddress: String = ""
    private var leftDeviceAddress: String = ""
    private var rightDeviceAddress: String = ""

    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()
    /**
     * Shared by the slide and scale animators so they start and finish together; in milliseconds.
     */
    private val animDuration = 300L
    private var isLeftCardSelected = false
    private val selectedZIndex = 2f
    private val unSelectedZIndex = 1f
    private fun initListener() {
        binding.llCardContainer.setOnSwipeChangeListener { isLeft ->
            if (isLeft) {
                Log.e("######", "initListener: 左")
                // Swipes during a card animation are ignored entirely, including the connect
                // attempt.
                if (!isAnimating) {
                    if (!isLeftCardSelected) {
                        switchToLeftCard()
                    }
                    switchLeftRightControl(isLeft = true)
                    // Connects only with Bluetooth permission and a non-blank address; without
                    // permission it asks for it and does not connect.
                    if (deviceViewModel.checkBluetoothPermissions()) {
                        if (leftDeviceAddress.isNotBlank()) {
                            deviceViewModel.connectToDevice(leftDeviceAddress, true)
                        }
                    } else {
                        requestBluetoothPermissions()
                    }
                }
            } else {
                Log.e("######", "initListener: 右")
                if (!isAnimating) {
                    if (isLeftCardSelected) {
                        switchToRightCard()
                    }
                    switchLeftRightControl(false)
                    if (deviceViewModel.checkBluetoothPermissions()) {
                        if (rightDeviceAddress.isNotBlank()) {
                            deviceViewModel.connectToDevice(rightDeviceAddress, true)
                        }
                    } else {
                        requestBluetoothPermissions()
                    }
                }
            }
        }
        binding.llStatusLeft.main.setOnClickListener {
            // Also checks isSliding, so a tap that lands during a swipe does not start a second
            // switch.
            if (!binding.llCardContainer.isSliding() && !isAnimating) {
                if (!isLeftCardSelected) {
                    switchToLeftCard()
                }
                it.trigger()
                switchLeftRightControl(isLeft = true)
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (leftDeviceAddress.isNotBlank()) {
                        deviceViewModel.connectToDevice(leftDeviceAddress, true)
                    }
                } else {
                    requestBluetoothPermissions()
                }
            }
        }

        binding.llStatusRight.main.setOnClickListener {
            if (!binding.llCardContainer.isSliding() && !isAnimating) {
                if (isLeftCardSelected) {
                    switchToRightCard()
                }
                it.trigger()
                switchLeftRightControl(isLeft = false)
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (rightDeviceAddress.isNotBlank()) {
                        deviceViewModel.connectToDevice(rightDeviceAddress, true)
                    }
                } else {
                    requestBluetoothPermissions()
                }

            }
        }

    }

    private fun initCardPosition() {
        binding.cvLeftDevice.translationX = 0f
        binding.cvRightDevice.translationX = 0f
    }

    /**
     * Pivot at bottom centre, so a card scaled to 0.9 shrinks toward its bottom edge and both
     * cards keep a common baseline.
     */
    private fun setCardBottomPivot() {
        binding.cvLeftDevice.pivotX = getCardWidthPx() / 2f
        binding.cvLeftDevice.pivotY = getCardHeightPx().toFloat()
        binding.cvRightDevice.pivotX = getCardWidthPx() / 2f
        binding.cvRightDevice.pivotY = getCardHeightPx().toFloat()
    }

    private fun setCardLayoutParams() {
        (binding.cvLeftDevice.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = getCardWidthPx()
            height = getCardHeightPx()
            // The spacing between the cards sits on the left card's right side; the right card
            // keeps a zero right margin.
            rightMargin = getCardSpacingPx()
            leftMargin = getSideMarginPx()
            // Assigning layoutParams again makes the new size and margins take effect.
            binding.cvLeftDevice.layoutParams = this
        }
        (binding.cvRightDevice.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = getCardWidthPx()
            height = getCardHeightPx()
            rightMargin = 0
            binding.cvRightDevice.layoutParams = this
        }
    }

    /**
     * A higher translationZ draws a card above the other where they overlap; 2 marks the selected
     * card and 1 the other.
     */
    private fun initCardZIndex() {
        binding.cvLeftDevice.translationZ = selectedZIndex
        binding.cvRightDevice.translationZ = unSelectedZIndex
    }


    fun switchToLeftCard() {
        binding.vLeftBg.isSelected = true
        binding.vRightBg.isSelected = false
        // The backgrounds are set before this return, so tapping an already selected card still
        // re-marks its background.
        if (isLeftCardSelected) return


        // Blocks swipes and taps until the set ends or is cancelled. isLeftCardSelected changes
        // only in onAnimationEnd, so a cancel leaves the old side recorded.
        isAnimating = true


        binding.cvLeftDevice.translationZ = selectedZIndex
        binding.cvRightDevice.translationZ = unSelectedZIndex


        // Both cards slide back to 0, undoing the shared offset that switchToRightCard applies.
        val leftTranslateX = ObjectAnimator.ofFloat(
            binding.cvLeftDevice,
            "translationX",
            binding.cvLeftDevice.translationX,
            0f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val rightTranslateX = ObjectAnimator.ofFloat(
            binding.cvRightDevice,
            "translationX",
            binding.cvRightDevice.translationX,
            0f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val leftStyleAnim = createCardStyleAnim(binding.cvLeftDevice, true)
        val rightStyleAnim = createCardStyleAnim(binding.cvRightDevice, false)

        val animatorSet = AnimatorSet().apply {
            playTogether(leftTranslateX, rightTranslateX, leftStyleAnim, rightStyleAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isLeftCardSelected = true
                    binding.llStatusLeft.llEdit.isClickable = true
                    binding.llStatusLeft.llEdit.isFocusable = true
                    binding.llStatusRight.llEdit.isClickable = false
                    binding.llStatusRight.llEdit.isFocusable = false
                    binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.LEFT)
                }

                // Only the busy flag is cleared here; selection state and the edit areas keep
                // their previous values.
                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }


    fun switchToRightCard() {
        binding.vLeftBg.isSelected = false
        binding.vRightBg.isSelected = true
        if (!isLeftCardSelected) return


        isAnimating = true
        binding.cvRightDevice.translationZ = selectedZIndex
        binding.cvLeftDevice.translationZ = unSelectedZIndex


        // Both cards shift left by the same distance, so the row moves as one and the right card
        // comes into view.
        val leftTranslateX = ObjectAnimator.ofFloat(
            binding.cvLeftDevice,
            "translationX",
            binding.cvLeftDevice.translationX,
            -getCardTranslateDistance()
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val rightTranslateX = ObjectAnimator.ofFloat(
            binding.cvRightDevice,
            "translationX",
            binding.cvRightDevice.translationX,
            -getCardTranslateDistance()
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val leftStyleAnim = createCardStyleAnim(binding.cvLeftDevice, false)
        val rightStyleAnim = createCardStyleAnim(binding.cvRightDevice, true)

        val animatorSet = AnimatorSet().apply {
            playTogether(leftTranslateX, rightTranslateX, leftStyleAnim, rightStyleAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isLeftCardSelected = false
                    binding.llStatusLeft.llEdit.isClickable = false
                    binding.llStatusLeft.llEdit.isFocusable = false
                    binding.llStatusRight.llEdit.isClickable = true
                    binding.llStatusRight.llEdit.isFocusable = true
                    binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.RIGHT)
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }


    private fun createCardStyleAnim(card: CardView, isSelected: Boolean): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            card,
            "scaleX",
            if (isSelected) 0.9f else 1f,
            if (isSelected) 1f else 0.9f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator()
            // scaleY copies scaleX on every frame, so one animator scales both axes evenly from
            // 0.9 to 1, or from 1 to 0.9.
            addUpdateListener {
                card.scaleY = it.animatedValue as Float
            }
        }
    }

    /**
     * Static version of the animated style. It also sets alpha to 0.9 for the unselected card,
     * which createCardStyleAnim leaves alone.
     */
    private fun updateCardStyle(card: CardView, isSelected: Boolean) {
        if (isSelected) {
            card.scaleX = 1f
            card.scaleY = 1f
            card.alpha = 1f

            card.requestLayout()
        } else {
            card.scaleX = 0.9f
            card.scaleY = 0.9f
            card.alpha = 0.9f

            card.requestLayout()
        }
    }

    /**
     * Debounced through navigationFlags: a second call within 400 ms of the first is ignored, and
     * the flag is cleared by the second coroutine below.
     */
    private fun startOrStop() {
        if (navigationFlags) return
        navigationFlags = true
        // Sends a command only when run data exists for the current address; the icon refresh and
        // the debounce reset still run without it.
        runData[currentDeviceAddress]?.let { baseDeviceRunStatus ->
            binding.ibPay.clearAnimation()
            // powerState 1 means running, so this branch stops. New-protocol devices take 0 and
            // the rest take 2; any other state sends 1 to start.
            if (baseDeviceRunStatus.powerState == 1) {
                if (pro != null && pro?.isNewProtocol() == true) {
                    sendStartOrStop(currentDeviceAddress, 0)
                } else {
                    sendStartOrStop(currentDeviceAddress, 2)
                }
            } else {
                sendStartOrStop(currentDeviceAddress, 1)
            }

        }
        lifecycleScope.launch {
            // Waits 300 ms before reading powerState, so the icon can reflect a status that
            // arrived after the command.
            delay(300)
            withContext(Dispatchers.Main) {
                binding.ibPay.isSelected = runData[currentDeviceAddress]?.powerState == 1
            }
        }
        lifecycleScope.launch {
            delay(400)
            navigationFlags = false
        }
    }


}
