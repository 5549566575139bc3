package com.rentelio.becare.ui.activity.control

import android.annotation.SuppressLint
import android.util.Log
import android.view.animation.AlphaAnimation
import androidx.lifecycle.lifecycleScope
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import com.rentelio.becare.util.OtherUtils
import kotlinx.coroutines.launch

class ControlActivity : BaseActivity<ActivityControlBinding>() {
    internal lateinit var deviceViewModel : DeviceViewModel
    private lateinit var adapter: ControlListAdapter
    internal lateinit var leftDeviceAddress: String
    internal lateinit var rightDeviceAddress: String
    internal lateinit var currentDeviceAddress: String
    internal var pro: ProInfo? = null
    private var maxStrength = 1
    private lateinit var blinkAnimation: AlphaAnimation
    private lateinit var runData: Map<String, BaseDeviceRunStatus>
    private lateinit var mTag: String
    private fun selectModel(model:Int){
        var hitModel = false
        runData[currentDeviceAddress]?.let {
            if(it.custom == 0){
                for((index, mode) in adapter.currentList.withIndex()){
                    if(mode.cmd == model){
                        adapter.selectedPosition = index
                        hitModel = true
                        break
                    }
                }
                // If no list entry matches the reported mode, the selection is cleared.
                if(!hitModel)adapter.unSelected()
            }else if(it.custom == 1){
                adapter.selectedCustomItem()
            }
        }
    }
    private fun resetDefaultControlUI(){
        adapter.unSelected()
        binding.tvGear.text = getString(R.string.act_control_gear)
        binding.ibPay.clearAnimation()
        OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_play)
    }
    private fun updateControlUI() {
        runData[currentDeviceAddress]?.let {
            when(it.powerState){
                0 ->{
                    resetDefaultControlUI()
                }
                1->{
                    selectModel(it.mode)
                    updateGear(it.strength)
                    binding.ibPay.clearAnimation()
                    OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_stop)
                }
                2->{
                    OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_play)
                    selectModel(it.mode)
                    updateGear(it.strength)
                    // Starts the blink only when none is running, so repeated status updates don't
                    // restart it.
                    if(binding.ibPay.animation == null){
                        binding.ibPay.startAnimation(blinkAnimation)
                    }
                }
            }
        }?:resetDefaultControlUI()
    }
    @SuppressLint("SetTextI18n")
    private fun updateGear(gear:Int){
        runData[currentDeviceAddress]?.let{
            // Mode 5 always has five gears. Other modes use the product's gear count, or 1 when no
            // product or gear list is set.
            maxStrength = if(it.mode == 5){
                5
            }else{
                pro?.gearList?.size ?: 1
            }
        }
        // If there is no status for the current device, the previous maxStrength is kept.
        binding.tvGear.text =  getString(R.string.act_control_current_gear,gear,maxStrength)
    }
    private fun sendGear(gear:Int){
        // Sub-command codes differ by protocol. New uses gear 4, mode 3, start/stop 2 and shutdown
        // 1. Old uses 2, 1, 0 and 0.
        if(pro?.isNewProtocol==true){
            val data = byteArrayOf(deviceViewModel.nextMessageId,4,gear.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.nextMessageId,2,gear.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }
    private fun sendMode(mode:Int){
        if(pro?.isNewProtocol==true){
            val data = byteArrayOf(deviceViewModel.nextMessageId,3,mode.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.nextMessageId,1,mode.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }
    private fun sendCustomStepsList(data: List<CustomFragment.CustomSteps>, deviceAddress: String){
        // Tied to the activity lifecycle, so unfinished step sending is cancelled on destroy.
        lifecycleScope.launch {
            sendCustomStepsListCoroutine(data,this@ControlActivity,deviceAddress)
        }

    }
    internal fun sendCustom(deviceAddress: String, num: Int, steps: CustomFragment.CustomSteps){

        if (pro?.isNewProtocol == true) {
            // New protocol splits seconds into minute and second bytes, e.g. 125 s gives 2 and 5.
            // The step number goes in the payload and the command id stays 5.
            val minute= steps.time/60
            val second = steps.time % 60
            val data = byteArrayOf(deviceViewModel.nextMessageId,num.toByte(), steps.funCmd.toByte(), steps.gear.toByte(), minute.toByte(), second.toByte())
            Log.i(mTag, "sendCustom发送自定义模式:${steps.time}秒")
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(5,data),true)
        } else {
            // Old protocol sends the time as a 16-bit value, high byte first, e.g. 300 s gives
            // 0x01, 0x2C. The step number is used as the command id. Anything above 16 bits is
            // dropped.
            val time = steps.time.toShort()
            val timeHigh = (time.toInt() shr 8).toByte() // 高位
            val timeLow = time.toByte() // 低位

            val data = byteArrayOf(deviceViewModel.nextMessageId,steps.funCmd.toByte(), steps.gear.toByte(), timeHigh, timeLow)
            // Rebuilds the unsigned 16-bit value from the two bytes, so the log shows what was
            // actually sent.
            Log.i(mTag, "sendCustom发送自定义模式:${time.toInt() and 0xFF or (timeHigh.toInt() and 0xFF shl 8)}秒")
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(num.toByte(),data),true)
        }
    }
    private fun sendShutdown(deviceAddress: String){
        if(pro?.isNewProtocol == true){
            val data = byteArrayOf(deviceViewModel.nextMessageId,1,0)
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            // In the old protocol, shutdown is start/stop with value 0.
            val data = byteArrayOf(deviceViewModel.nextMessageId,0,0)
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }
    private fun sendStartOrStop(deviceAddress: String,cmd:Int){
        if(pro?.isNewProtocol == true){
            val data = byteArrayOf(deviceViewModel.nextMessageId,2,cmd.toByte())
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.nextMessageId,0,cmd.toByte())
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }
    internal fun reloadDeviceRunInfo(){
        // Blank addresses mean no device on that side and are skipped.
        if(leftDeviceAddress.isNotBlank()) deviceViewModel.getDeviceStatus(leftDeviceAddress,pro?.isNewProtocol?:false)
        if(rightDeviceAddress.isNotBlank()) deviceViewModel.getDeviceStatus(rightDeviceAddress,pro?.isNewProtocol?:false)
    }
}
