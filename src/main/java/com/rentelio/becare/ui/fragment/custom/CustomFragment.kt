/*
 * Lets the user edit one custom program made of timed steps for a left and a right device, each
 * step holding a duration, a function command and a gear, and then save it or save and run it.
 * initView reads the device addresses and name from the host activity's intent, looks up the
 * model's limits and option lists, then builds two CustomAdapter lists and fills them from the
 * view model's stored records for this page. Tapping a step field opens TimePickerSheetDialog or
 * OptionPickerSheetDialog, whose callbacks change the step in place and refresh its row. toSave
 * serializes each adapter's list to JSON into one StepsData record per side and inserts or updates
 * it through CustomViewModel; on run it hands both records back to the activity as a result. A
 * shared navigationFlags latch, cleared 300 ms later, keeps rapid taps from opening several
 * dialogs.
 */
package com.rentelio.becare.ui.fragment.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseFragment
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.databinding.FragmentCustomBinding
import com.rentelio.becare.ui.activity.custom.CustomAdapter
import com.rentelio.becare.ui.activity.custom.CustomViewModel
import com.rentelio.becare.ui.activity.custom.CustomViewModelFactory
import com.rentelio.becare.ui.activity.custom.ItemTouchHelperCallback
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * title is the initial header text, and it stands in for the name in the rename log when the user
 * clears the name.
 */
class CustomFragment(var title: String = "") :
    BaseFragment<FragmentCustomBinding>(FragmentCustomBinding::inflate) {

    companion object {
        private const val TAG = "###!!!CustomFragment"
    }

    private val mTag = "###!!!CustomFragment"

    /**
     * Page index read from the POSITION argument, or -1 when the fragment has no arguments. It
     * selects this page's stored records and is written as sort on save.
     */
    internal val positionFragment: Int by lazy { arguments?.getInt("POSITION") ?: -1 }

    /**
     * Scoped to the host activity through activityViewModels, so every page of the same activity
     * shares one CustomViewModel instance.
     */
    internal val customViewModel: CustomViewModel by activityViewModels {
        CustomViewModelFactory(requireActivity().application)
    }

    /**
     * One step of a program. A list of these is Gson-serialized into StepsData.data and read back
     * in initAdapterData, so renaming a field changes the stored JSON. funTitle is the localized
     * mode name and funCmd is its command, and both are taken together from one entry of modes.
     */
    data class CustomSteps(
        var time: Long,
        var funTitle: String,
        var funCmd: Int,
        var gear: Int
    )

    internal lateinit var leftAdapter: CustomAdapter
    internal lateinit var rightAdapter: CustomAdapter

    /**
     * Time options shared by both lists; a new default step uses the first one.
     */
    private lateinit var times: List<Long>
    /**
     * One single-entry map per mode, from localized name to command, so keys.first() and
     * values.first() read an option's name and command.
     */
    internal lateinit var modes: List<Map<String, Int>>
    /**
     * Gear values for this device model, empty when the model is unknown.
     */
    internal lateinit var gears: List<Int>

    /**
     * Set when deviceName matches no known model. Save, run and add then show the device error tip
     * instead of acting.
     */
    private var deviceInfoErr = false

    //当前查看的数据，做修改时使用
    private var leftStepsData: StepsData? = null
    /**
     * null means that side has no stored record yet, so toSave inserts one. Otherwise toSave
     * updates a copy of the record and keeps the copy here.
     */
    private var rightStepsData: StepsData? = null

    /**
     * initView sets both to true before the adapters are built. While one is false, its list is
     * dimmed and its add button shows a tip instead of adding.
     */
    private var hasLeftDevice = false
    private var hasRightDevice = false

    private var leftDeviceAddress = ""
    private var rightDeviceAddress = ""
    private var deviceName = ""
    /**
     * Step limit per side; it stays 3 when the model lookup fails.
     */
    private var maxSteps = 3
    override fun initView() {
        super.initView()
        binding.tvTitle.text = title
        //绑定左边标题
        binding.leftContent.leftText.text = getString(R.string.custom_left)
        binding.leftContent.rightText.visibility = View.VISIBLE
        //绑定右边标题
        binding.rightContent.leftText.text = getString(R.string.custom_right)

        // 获取左右设备地址和设备名
        leftDeviceAddress = mActivity?.intent?.getStringExtra("leftDeviceAddress") ?: ""
        rightDeviceAddress = mActivity?.intent?.getStringExtra("rightDeviceAddress") ?: ""
        deviceName = mActivity?.intent?.getStringExtra("deviceName") ?: ""

        Log.d(mTag, "initView: 传进来leftDeviceAddress：$leftDeviceAddress")
        Log.d(mTag, "initView: 传进来rightDeviceAddress：$rightDeviceAddress")
        Log.d(mTag, "initView: page=$positionFragment" + "传进来deviceName：$deviceName")
        // 根据设备型号确定最多几条步骤
        val deviceInfo = DeviceInfo.getProInfo(deviceName)
        // An unknown model keeps maxSteps at 3 and dims both lists as a sign that editing is
        // blocked.
        if (deviceInfo != null) {
            maxSteps = deviceInfo.customModeMaxSteps
        } else {
            deviceInfoErr = true
            binding.leftContent.rowBox.alpha = 0.5f
            binding.rightContent.rowBox.alpha = 0.5f
        }

        hasLeftDevice = true
        hasRightDevice = true

        // deviceName is set above, so initModeData and initGearData see the same model as the
        // maxSteps lookup.
        initTimeData()
        initModeData()
        initGearData()


        setupNestedScrollView()
        // Must follow the data setup above, because the adapters' picker callbacks and the add
        // buttons read times, modes and gears.
        initRecyclerView()
        setupBottomToolBar()
        setupEditName()
    }


    /**
     * Opens a rename dialog prefilled with the current title. On confirm, the title view changes
     * and a log entry is recorded only when the new name differs from the current one, where a
     * default tab title counts as empty.
     */
    private fun setupEditName() {
        binding.llEditName.setOnClickListener {
            // navigationFlags works as a tap latch: the first tap sets it, further taps return
            // early, and the coroutine at the end of the handler clears it 300 ms later whether or
            // not the dialog is still open.
            if (navigationFlags) return@setOnClickListener
            navigationFlags = true
            mContext?.let {
                var name = binding.tvTitle.text.toString()
                AlertDialogUtils.showInputDialog(
                    it,
                    getString(R.string.custom_ed_name),
                    getString(R.string.custom_ed_name_tip),
                    name,
                    "",
                    "",
                    null,
                    onConfirm = { newName, _ ->
                        var s = binding.tvTitle.text.toString()
                        if (s == getString(R.string.tab_custom1) || s == getString(R.string.tab_custom2) || s == getString(
                                R.string.tab_custom3
                            )
                        ) {
                            // Default tab titles compare as empty. For example, with title
                            // tab_custom1 and an empty new name, s becomes empty and equals
                            // newName, so nothing is updated or logged.
                            s = ""
                        }
                        if (s != newName) {
                            binding.tvTitle.text = newName
                            // When the new name is empty, the log falls back to the constructor
                            // title.
                            recordLog(
                                s = s,
                                mContext = mContext,
                                log = "自定义:${if (newName.isEmpty()) title else newName}"
                            )
                        }
                        navigationFlags = false
                    },
                    okCallback = SaveEditedNameDialogAction(this@CustomFragment)
                )
            }
            // Clears the latch even when onConfirm never runs, so a cancelled dialog does not lock
            // the button.
            lifecycleScope.launch {
                delay(300)
                navigationFlags = false
            }
        }
    }

    /**
     * Builds modes from the model's modeList and resolves each name resource through getString. An
     * unknown model yields an empty list, and getDefCustomSteps then returns null.
     */
    private fun initModeData() {
        modes = buildList {
            DeviceInfo.getProInfo(deviceName)?.modeList?.forEachIndexed { i, it ->
                val modeString = getString(it.name)
                add(mapOf(modeString to it.cmd))
                val cmd = it.cmd
                // Logs the command in hex; for example, a command of 18 prints as 0x12.
                Log.d(TAG, "Mode ${i + 1}: $modeString (0x${cmd.toString(16)})")
            }
        }
    }

    private fun initTimeData() {
        // Unlike modes and gears, the time options are read without the device name.
        times = DeviceInfo.getTimesOptions()
    }

    private fun initGearData() {
        gears = DeviceInfo.getProInfo(deviceName)?.gearList ?: emptyList()
    }

    /**
     * Wires the save and run buttons. Both ask for confirmation in a dialog before writing. The
     * checks run in this order: device info, then the form (save only), then the tap latch.
     */
    private fun setupBottomToolBar() {
        binding.saveText.setOnClickListener {
            if (deviceInfoErr) {
                showTip()
                return@setOnClickListener
            }
            // Save is refused only when both lists are empty and neither side has a stored record;
            // checkForm shows the toast for that case.
            if (!checkForm()) return@setOnClickListener
            if (navigationFlags) return@setOnClickListener
            navigationFlags = true

            mContext?.let {

                AlertDialogUtils.showConfirmDialog(
                    it,
                    getString(R.string.custom_save_tip),
                    onConfirm = {
                        toSave()
                        //隐藏LoadingDialog

                        dismissLoadingDialog()
                        navigationFlags = false
                    }
                )
            }

            lifecycleScope.launch {
                delay(300)
                navigationFlags = false
            }
        }

        // Run skips checkForm. toSave(true) does its own empty check after writing, so records are
        // already updated before an empty run is refused.
        binding.runText.setOnClickListener {
            if (deviceInfoErr) {
                showTip()
                return@setOnClickListener
            }
            if (navigationFlags) return@setOnClickListener
            navigationFlags = true
            mContext?.let {

                AlertDialogUtils.showConfirmDialog(
                    it,
                    getString(R.string.custom_run_tip),
                    onConfirm = {

                        recordLog(
                            mContext = mContext,
                            log = "立即运行:${binding.tvTitle.text.toString()}"
                        )
                        if (hasLeftDevice && hasRightDevice) {
                            // toSaveAndRun finishes the activity with the step records as its
                            // result when at least one list has steps.
                            toSaveAndRun()

                            //隐藏LoadingDialog
                            dismissLoadingDialog()

                        } else {
                            val tip =
                                getString(R.string.add_device_tip, getString(R.string.left_lowercase))
                            ToastUtils.showCustomToast(tip)
                            return@showConfirmDialog
                        }
                        navigationFlags = false
                    }
                )
            }
            lifecycleScope.launch {
                delay(300)
                navigationFlags = false
            }
        }

    }

    /**
     * The adapters are created first because initAdapterData fills them and remembers which stored
     * records belong to this page.
     */
    private fun initRecyclerView() {
        setupLeftAdapter()
        setupRightAdapter()
        initAdapterData()
    }

    private fun initAdapterData() {
        // Each stored record for this page carries one side's steps as JSON in data. The record is
        // kept in leftStepsData or rightStepsData, so toSave later updates it instead of
        // inserting. If several records share a direction, each list goes to addSteps in turn and
        // the last record is kept.
        customViewModel.getAllSteps()[positionFragment]?.let {
            val gson = Gson()
            it.forEach {
                // 0 为左侧，1 为右侧
                if (it.direction == 0) {
                    try {
                    // The TypeToken keeps the generic element type, so Gson builds CustomSteps
                    // objects rather than maps.
                    val type = object : TypeToken<List<CustomSteps>>() {}.type
                    val list: List<CustomSteps> = gson.fromJson(it.data, type)
                    leftAdapter.addSteps(list)
                    leftStepsData = it

                    }catch (e:Exception){}

                } else if (it.direction == 1) {
                    val type = object : TypeToken<List<CustomSteps>>() {}.type
                    val list: List<CustomSteps> = gson.fromJson(it.data, type)
                    rightAdapter.addSteps(list)
                    rightStepsData = it
                }
            }
        }
    }

    /**
     * Builds the left list's adapter with three click handlers, one each for a step's time,
     * function and gear. Each handler opens a bottom sheet whose result is written into the tapped
     * step in place and redrawn with notifyItemChanged. The add button and an ItemTouchHelper are
     * wired to the same list.
     */
    private fun setupLeftAdapter() {
        if (!hasLeftDevice) {
            // Uses the same alpha as an unknown model, so a missing device and a failed lookup
            // look alike.
            binding.leftContent.rowBox.alpha = 0.5f
        }

        leftAdapter = CustomAdapter(
            mContext,
            { item, index ->
                Log.i(TAG, "setupLeftAdapter==============: $index")
                if (navigationFlags) return@CustomAdapter
                navigationFlags = true

                val dialog = TimePickerSheetDialog()

                // 传递数据给弹窗
                val args = Bundle()
                // The sheet receives the options as an array and the 0-based index of the step's
                // current time. indexOf gives -1 when the time is not among the options, and
                // TimePickerSheetDialog turns that into picker value 0.
                args.putLongArray("time_options", times.toLongArray())
                args.putInt("current_index", times.indexOf(item.time)) // 当前选中索引
                dialog.arguments = args


                // 设置选择回调（可选）
                dialog.setOnTimeSelectedListener { selectedTime ->
                    item.time = selectedTime
                    // index is the adapter position captured when the row was tapped.
                    leftAdapter.notifyItemChanged(index)
                }

                mActivity?.let { dialog.show(it.supportFragmentManager, "timePickerSheetDialog") }

                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }


            },
            { item, index ->
                if (navigationFlags) return@CustomAdapter
                navigationFlags = true


                // 初始化选项数据
                val options = mutableListOf<String>()

                var currentIdx = 0
                // Builds the option labels in modes order and preselects the mode whose name
                // equals funTitle. For example, with modes A, B, C and funTitle B, currentIdx is
                // 1; with no match, the first option stays selected.
                modes.forEachIndexed { i, it ->
                    val key = it.keys.first()
                    options.add(key)
                    if (item.funTitle == key) currentIdx = i
                }

                // 2. 创建弹窗实例
                val customStrings = getString(R.string.custom_sel_fun_tip)
                val bottomSheetDialog = OptionPickerSheetDialog()

                val args = Bundle()
                args.putStringArray("options_data", options.toTypedArray()) // 传递选项数据
                args.putInt("current_index", currentIdx) // 当前选中索引
                args.putString("title", customStrings)
                bottomSheetDialog.arguments = args


                // 4. 设置选择回调接口
                bottomSheetDialog.setOnTimeSelectedListener { selectedIndex ->
                    item.funTitle = modes[selectedIndex].keys.first()
                    // selectedIndex follows the same order as options, so the name and command
                    // come from one mode entry and stay paired.
                    item.funCmd = modes[selectedIndex].values.first()
                    leftAdapter.notifyItemChanged(index)
                }


                // 5. 显示弹窗
                mActivity?.let {
                    bottomSheetDialog.show(it.supportFragmentManager, "modeSheetDialog")
                }

                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }

            },
            { item, index ->
                if (navigationFlags) return@CustomAdapter
                navigationFlags = true
                // 1. 初始化选项数据
                val options = mutableListOf<String>()
                var currentIdx = 0

                // Gears are listed as number text, and the position of the step's gear becomes the
                // preselected index. When no gear matches, the index stays 0.
                gears.forEachIndexed { i, it ->
                    options.add(it.toString())
                    if (item.gear == it) {
                        currentIdx = i
                    }
                }

                // 2. 创建弹窗实例
                val customStrings = getString(R.string.custom_sel_gear_tip)
                val bottomSheetDialog = OptionPickerSheetDialog()

                val args = Bundle()
                args.putStringArray("options_data", options.toTypedArray()) // 传递选项数据
                args.putInt("current_index", currentIdx) // 当前选中索引
                args.putString("title", customStrings)
                bottomSheetDialog.arguments = args


                // 4. 设置选择回调接口
                bottomSheetDialog.setOnTimeSelectedListener { selectedIndex ->
                    item.gear = gears[selectedIndex]
                    leftAdapter.notifyItemChanged(index)
                }


                // 5. 显示弹窗
                mActivity?.let {
                    bottomSheetDialog.show(it.supportFragmentManager, "gearSheetDialog")

                }
                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }


            }
        )
        binding.leftContent.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.leftContent.recyclerView.adapter = leftAdapter

        // Lengthens the add and remove animations to 300 ms, so inserted default steps and removed
        // rows animate visibly.
        val leftItemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
        }

        binding.leftContent.recyclerView.itemAnimator = leftItemAnimator
        binding.leftContent.addButton.setOnClickListener {
            // The checks run in this order: limit, model, device. The limit uses equality; for
            // example, with maxSteps 3 and 3 items, the limit tip is shown.
            if (leftAdapter.itemCount == maxSteps) {
                showMaxStepsTip()
                return@setOnClickListener
            }
            if (deviceInfoErr) {
                showTip()
                return@setOnClickListener
            }
            if (!hasLeftDevice) {
                val tip = getString(R.string.add_device_tip, getString(R.string.left_lowercase))
                ToastUtils.showCustomToast(tip)
                return@setOnClickListener
            }
            // getDefCustomSteps returns null when modes or times are empty, and then nothing is
            // added.
            val defaultItem = getDefCustomSteps()
            defaultItem?.let { leftAdapter.addSteps(it) }
            // Requests layout again on the next frame, after the adapter change above has been
            // posted.
            binding.leftContent.recyclerView.post { binding.leftContent.recyclerView.requestLayout() }
        }


        val callback = ItemTouchHelperCallback(leftAdapter) // 传入你的数据适配器
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.leftContent.recyclerView)

    }

    /**
     * Mirrors setupLeftAdapter for the right list. The differences are the sheet tags for mode and
     * gear, the right-side device tip, and getDefCustomSteps(false), which picks the default mode
     * from the right list's count.
     */
    private fun setupRightAdapter() {
        if (!hasRightDevice) {
            binding.rightContent.rowBox.alpha = 0.5f
        }

        rightAdapter = CustomAdapter(
            mContext,
            { item, index ->
                if (navigationFlags) return@CustomAdapter

                navigationFlags = true

                val dialog = TimePickerSheetDialog()

                // 传递数据给弹窗
                val args = Bundle()
                args.putLongArray("time_options", times.toLongArray())
                args.putInt("current_index", times.indexOf(item.time)) // 当前选中索引
                dialog.arguments = args

                // 设置选择回调
                dialog.setOnTimeSelectedListener { selectedTime ->
                    item.time = selectedTime
                    rightAdapter.notifyItemChanged(index)
                }

                mActivity?.let {
                    dialog.show(it.supportFragmentManager, "timePickerSheetDialog")
                }

                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }


            },
            { item, index ->
                if (navigationFlags) return@CustomAdapter
                navigationFlags = true

                // 1. 初始化选项数据
                val options = mutableListOf<String>()
                var currentIdx = 0

                modes.forEachIndexed { i, it ->
                    val key = it.keys.first()
                    options.add(key)
                    if (item.funTitle == key) currentIdx = i
                }

                // 2. 创建弹窗实例
                val customStrings = getString(R.string.custom_sel_fun_tip)
                val bottomSheetDialog = OptionPickerSheetDialog()

                val args = Bundle()
                args.putStringArray("options_data", options.toTypedArray()) // 传递选项数据
                args.putInt("current_index", currentIdx) // 当前选中索引
                args.putString("title", customStrings)
                bottomSheetDialog.arguments = args


                // 4. 设置选择回调接口
                bottomSheetDialog.setOnTimeSelectedListener { selectedIndex ->
                    item.funTitle = modes[selectedIndex].keys.first()
                    item.funCmd = modes[selectedIndex].values.first()

                    rightAdapter.notifyItemChanged(index)
                }


                // 5. 显示弹窗
                mActivity?.let {
                    bottomSheetDialog.show(it.supportFragmentManager, "rightModeSheetDialog")

                }

                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }

            },
            { item, index ->
                if (navigationFlags) return@CustomAdapter
                navigationFlags = true

                // 1. 初始化选项数据
                val options = mutableListOf<String>()
                var currentIdx = 0

                gears.forEachIndexed { i, it ->
                    options.add(it.toString())
                    if (item.gear == it) {
                        currentIdx = i
                    }
                }

                // 2. 创建弹窗实例
                val customStrings = getString(R.string.custom_sel_gear_tip)
                val bottomSheetDialog = OptionPickerSheetDialog()
                val args = Bundle()
                args.putStringArray("options_data", options.toTypedArray()) // 传递选项数据
                args.putInt("current_index", currentIdx) // 当前选中索引
                args.putString("title", customStrings)
                bottomSheetDialog.arguments = args


                // 4. 设置选择回调接口
                bottomSheetDialog.setOnTimeSelectedListener { selectedIndex ->
                    item.gear = gears[selectedIndex]

                    rightAdapter.notifyItemChanged(index)
                }


                // 5. 显示弹窗
                mActivity?.let {
                    bottomSheetDialog.show(it.supportFragmentManager, "rightGearSheetDialog")

                }
                lifecycleScope.launch {
                    delay(300)
                    navigationFlags = false
                }


            }
        )
        binding.rightContent.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.rightContent.recyclerView.adapter = rightAdapter
        val rightItemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
        }

        binding.rightContent.recyclerView.itemAnimator = rightItemAnimator

        binding.rightContent.addButton.setOnClickListener {
            if (rightAdapter.itemCount == maxSteps) {
                showMaxStepsTip()
                return@setOnClickListener
            }
            if (deviceInfoErr) {
                showTip()
                return@setOnClickListener
            }
            if (!hasRightDevice) {
                val tip = getString(R.string.add_device_tip, getString(R.string.right_lowercase))
                ToastUtils.showCustomToast(tip)
                return@setOnClickListener
            }
            // false makes the default mode cycle on the right list's own count, independent of the
            // left list.
            val defaultItem = getDefCustomSteps(false)
            defaultItem?.let {
                rightAdapter.addSteps(defaultItem!!)
            }
            binding.rightContent.recyclerView.post { binding.rightContent.recyclerView.requestLayout() }
        }


        val rightCallback = ItemTouchHelperCallback(rightAdapter) // 传入你的数据适配器
        val rightTouchHelper = ItemTouchHelper(rightCallback)
        rightTouchHelper.attachToRecyclerView(binding.rightContent.recyclerView)
    }

    /**
     * New steps cycle through modes by the list's current size. For example, with 4 modes and 5
     * existing steps the index is 5 % 4 = 1, the second mode. The time is the first option and the
     * gear is fixed at 1.
     */
    private fun getDefCustomSteps(isLeft: Boolean = true): CustomSteps? {
        // Returning early on an empty modes list also keeps the modulo below from dividing by
        // zero.
        if (modes.isEmpty()) return null
        if (times.isEmpty()) return null
        val index =
            if (isLeft) leftAdapter.itemCount % modes.size else rightAdapter.itemCount % modes.size

        val time = times[0]
        val modeStr = modes[index].keys.first()
        val mode = modes[index].values.first()
        val gear = 1
        return CustomSteps(time, modeStr, mode, gear)

    }

    /**
     * Fills the tip's placeholder with the current limit; for example, maxSteps 5 puts 5 into
     * custom_max_steps_tip.
     */
    private fun showMaxStepsTip() {
        val tip = getString(R.string.custom_max_steps_tip, maxSteps)
        ToastUtils.showCustomToast(tip)
    }


    /**
     * Shows or hides the floating header clHeader and switches its title between left and right as
     * the page scrolls. Example: a left header bottom of 200, a right rowBox y of 900 and a right
     * header bottom of 150 give a second threshold of 1050. Then scrollY 100 hides clHeader, 500
     * shows it with the left title, and 1100 shows it with the right title.
     */
    private fun setupNestedScrollView() {
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            // 获取第一个组件的高度
            val firstComponentHeight = binding.leftContent.headerLayout.bottom

            // 获取第二个组件相对nestedScrollView的位置
            val rightRowBoxTop = binding.rightContent.rowBox.y
            val rightHeaderHeight = binding.rightContent.headerLayout.bottom
            // Both thresholds are recomputed on every scroll event from the current view
            // positions, so they follow layout changes such as added steps.
            val secondComponentTop = rightRowBoxTop + rightHeaderHeight


            if (scrollY >= firstComponentHeight) {
                showHeader(false)

                if (scrollY >= secondComponentTop) {
                    setupHeaderLeftTitleHide(true)
                } else {
                    setupHeaderLeftTitleHide(false)
                }
            } else {
                showHeader(true)
            }
        })
    }

    /**
     * Exactly one of the two titles is visible. INVISIBLE keeps the hidden title's space, so the
     * header does not shift.
     */
    private fun setupHeaderLeftTitleHide(hide: Boolean) {
        if (hide) {
            binding.rowLeftTitle.visibility = View.INVISIBLE
            binding.rowRightTitle.visibility = View.VISIBLE

        } else {
            binding.rowLeftTitle.visibility = View.VISIBLE
            binding.rowRightTitle.visibility = View.INVISIBLE
        }
    }

    /**
     * hide = true makes the header INVISIBLE. The visibility is written only when it changes,
     * since this runs on every scroll event.
     */
    private fun showHeader(hide: Boolean) {
        if (hide) {
            if (binding.clHeader.visibility != View.INVISIBLE) {
                binding.clHeader.visibility = View.INVISIBLE
            }
        } else {
            if (binding.clHeader.visibility != View.VISIBLE) {
                binding.clHeader.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fails only when both lists are empty and neither side has a stored record. If a record
     * exists and the lists are empty, save goes ahead and writes empty step lists.
     */
    private fun checkForm(): Boolean {

        if (leftAdapter.itemCount == 0) {
            if (rightAdapter.itemCount == 0) {
                if (leftStepsData == null) {
                    if (rightStepsData == null) {
                        val stringTip = getString(R.string.custom_steps_empty_tip)
                        ToastUtils.showCustomToast(stringTip)
                        return false
                    }
                }
            }
        }



        return true
    }

    /**
     * Writes each side on its own. An existing record is copied with the current title, steps
     * JSON, device name, address, direction and page, then sent to updateSteps only when its JSON
     * differs from the stored one. A side with no record is inserted through addSteps only if its
     * list has steps. Afterwards, a run finishes the activity with the records as JSON, and a
     * plain save shows the saved toast.
     */
    internal fun toSave(isRun: Boolean = false) {
        var s = binding.tvTitle.text.toString()
        if (s == getString(R.string.tab_custom1) || s == getString(R.string.tab_custom2) || s == getString(
                R.string.tab_custom3
            )
        ) {
            // A default tab title is stored as an empty title, the same rule the rename dialog
            // applies.
            s = ""
        }
        loadingDialog?.setText(getString(R.string.saveing))
        loadingDialog?.show()



        val gson = Gson()

        if (leftStepsData != null) {
            //有数值就替换
            val leftJson = gson.toJson(leftAdapter.getList())
            val newLeftStepsData = leftStepsData!!.copy(
                title = s,
                data = leftJson,
                name = deviceName,
                macAddress = leftDeviceAddress,
                direction = 0,
                sort = positionFragment,
                isSelected = leftStepsData!!.isSelected,
            )
            // isSelected is set before the comparison, so on run an unselected stored record is
            // updated even when its steps are unchanged.
            if (isRun) {
                newLeftStepsData.isSelected = true
            }
            val json1 = gson.toJson(newLeftStepsData)
            val json2 = gson.toJson(leftStepsData)
            // Compares whole records, not only the steps, so a changed title, address or device
            // name also counts as a change.
            val check = checkFormEqual(json1, json2)
            // When nothing changed, updateSteps is skipped and leftStepsData keeps the old
            // instance.
            if (!check) {
                leftStepsData = newLeftStepsData
                customViewModel.updateSteps(newLeftStepsData, isRun, null)
            }
        } else {
            //没有数值就新增
            if (leftAdapter.itemCount > 0) {
                val json = gson.toJson(leftAdapter.getList())
                // isSelected is not set on a new record, unlike the update path above.
                leftStepsData = StepsData(
                    title = s,
                    data = json,
                    name = deviceName,
                    macAddress = leftDeviceAddress,
                    direction = 0,
                    sort = positionFragment,
                )
                customViewModel.addSteps(leftStepsData!!, isRun, null)
            }
        }




        if (rightStepsData != null) {
            //有数值就替换
            val rightJson = gson.toJson(rightAdapter.getList())


            val newRightStepsData = rightStepsData!!.copy(
                title = s,
                data = rightJson,
                name = deviceName,
                macAddress = rightDeviceAddress,
                direction = 1,
                sort = positionFragment,
                isSelected = rightStepsData!!.isSelected,
            )
            if (isRun) {
                newRightStepsData.isSelected = true
            }
            val json1 = gson.toJson(newRightStepsData)
            val json2 = gson.toJson(rightStepsData)
            val check = checkFormEqual(json1, json2)
            if (!check) {
                rightStepsData = newRightStepsData
                customViewModel.updateSteps(rightStepsData!!, isRun, null)
            }
        } else {
            // Mirrors the left side, with direction 1 and the right device address.
            if (rightAdapter.itemCount > 0) {
                //没有数值就新增
                val json = gson.toJson(rightAdapter.getList())
                rightStepsData = StepsData(
                    title = s,
                    data = json,
                    name = deviceName,
                    macAddress = rightDeviceAddress,
                    direction = 1,
                    sort = positionFragment,
                )
                customViewModel.addSteps(rightStepsData!!, isRun, null)
            }
        }

        //隐藏LoadingDialog
        dismissLoadingDialog()

        // Running needs steps in at least one list. Otherwise the activity stays open and the
        // empty-steps toast is shown.
        if (isRun) {
            if (leftAdapter.getList().isEmpty()) {
                if (rightAdapter.getList().isEmpty()) {
                    val stringTip = getString(R.string.custom_steps_empty_tip)
                    ToastUtils.showCustomToast(stringTip)
                    return
                }
            }
            // The result extras carry only the sides that have a record. The keys leftStepsData
            // and rightStepsData hold each record as Gson JSON.
            mActivity?.let {
                // 创建一个包含结果信息的Intent对象
                val intent = Intent()
                leftStepsData?.let {
                    intent.putExtra("leftStepsData", gson.toJson(it))
                }
                rightStepsData?.let {
                    intent.putExtra("rightStepsData", gson.toJson(it))
                }


                it.setResult(
                    Activity.RESULT_OK, intent
                )


                // Finishing ends the whole host activity, not only this page.
                it.finish()

            }
        } else {
            val stringTip = getString(R.string.save_success)
            ToastUtils.showCustomToast(stringTip)

        }


    }

    internal fun toSaveAndRun() {
        toSave(true)
    }

    // 判断两个格式化字符串是否相等 true-相等 false-不相等
    private fun checkFormEqual(str1: String, str2: String): Boolean {
        // Parsing and re-serializing both strings makes the comparison ignore formatting
        // differences. A parse failure returns false, which makes toSave send the update.
        return try {
            val prettyGson = Gson()
            val normalizedStr1 = prettyGson.toJson(JsonParser.parseString(str1))
            val normalizedStr2 = prettyGson.toJson(JsonParser.parseString(str2))
            normalizedStr1 == normalizedStr2
        } catch (e: Exception) {
            false // 解析失败视为不相等
        }

    }

    /**
     * Shared by save, run and both add buttons when the model lookup failed in initView.
     */
    private fun showTip() {
        val stringTip = getString(R.string.device_info_errortip)
        ToastUtils.showCustomToast(stringTip)
    }


    /**
     * A bottom sheet with a NumberPicker over the given time options. The picker is 1-based, so
     * currentIdx holds the argument index plus one and confirm reads timeOptions[currentIdx - 1].
     * Example: options 60, 120, 300 with current_index 1 open at value 2, labelled with 2, and
     * confirm returns 120.
     */
    class TimePickerSheetDialog : BottomSheetDialogFragment() {
        // 1. 接口回调（用于传递选中值）
        fun setOnTimeSelectedListener(listener: (Long) -> Unit) {
            this.listener = listener
        }

        /**
         * The caller sets this before show. While it is null, confirm only dismisses the sheet.
         */
        private var listener: ((Long) -> Unit)? = null
        private var timeOptions: List<Long>? = null
        private var currentIdx: Int = 1

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // 应用样式
            setStyle(
                DialogFragment.STYLE_NORMAL, R.style.FlatBottomSheetDialogStyle
            )
            arguments?.let {
                timeOptions = it.getLongArray("time_options")?.toList() ?: emptyList()
                // Converts the 0-based argument to the picker's 1-based value; a missing argument
                // gives 1, the first option.
                currentIdx = it.getInt("current_index", 0) + 1
            }

        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            // 加载自定义布局
            return inflater.inflate(R.layout.bottom_sheet_single_picker, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // 标题
            view.findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.custom_sel_time_tip)

            // 关闭按钮点击监听
            view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }


            // 初始化数字选择器
            timeOptions?.let {
                // 格式化显示文本（转换为:分制）
                val displayedValues = it.map { time ->
                    getString(R.string.min, (time / 60).toString())
                }

                // Labels are each option divided by 60 with integer division; for example, 150 is
                // labelled with 2.
                view.findViewById<NumberPicker>(R.id.timePicker).apply {
                    minValue = 1
                    // Values 1 to size map one-to-one onto displayedValues.
                    maxValue = displayedValues.size
                    this.displayedValues = displayedValues.toTypedArray()
                    value = currentIdx
                    // For a time not in the options the picker settles on a value of its own, and
                    // confirming picks the one shown.
                    currentIdx = value
                    // Tracks the shown value, so confirm returns the option the user last scrolled
                    // to.
                    setOnValueChangedListener { picker, oldVal, newVal ->
                        currentIdx = newVal
                    }
                }
            }

            // 确认按钮
            view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
                timeOptions?.let {
                    listener?.invoke(it[currentIdx - 1]) // 回调选中值（索引从1开始需减1）
                }
                dismiss()
            }
        }

        override fun onStart() {
            super.onStart()
            val dialog = dialog as BottomSheetDialog
            // 关键代码：设置BottomSheet容器背景为透明
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT) // 彻底移除白色背景

            // 灰色遮罩透明度（0.0 = 完全透明，1.0 = 完全不透明）
            dialog.window?.setDimAmount(0.3f) // 可调整数值改变灰色深度
        }

    }

    /**
     * A bottom sheet that lists string options in a RecyclerView through SheetDialogAdapter.
     * Tapping a row reports its 0-based index to the listener and closes the sheet, and callers
     * map that index back into the list they built the options from.
     */
    class OptionPickerSheetDialog : BottomSheetDialogFragment() {

        // 传递的数据
        private var optionData: List<String>? = null
        private var currentIdx: Int = 1
        private var title = ""

        // 回调接口（选中值传递）
        private var listener: ((Int) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // 设置样式
            setStyle(STYLE_NORMAL, R.style.FlatBottomSheetDialogStyle)

            // 获取传递的参数
            arguments?.let {
                optionData = it.getStringArray("options_data")?.toList() ?: emptyList()
                // Unlike in the time sheet, the index is kept 0-based here.
                currentIdx = it.getInt("current_index", 0)
                title = it.getString("title", "")
            }

        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            // 加载自定义布局
            return inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // 设置标题
            view.findViewById<TextView>(R.id.tvTitle).text = title

            // 关闭按钮点击监听
            view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }

            // 初始化 RecyclerView
            val adapter = SheetDialogAdapter { idx ->
                listener?.invoke(idx)
                dismiss()

            }


            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(this@OptionPickerSheetDialog.context)
                this.adapter = adapter
                val itemAnimator = DefaultItemAnimator().apply {
                    addDuration = 300
                    removeDuration = 300
                }

                this.itemAnimator = itemAnimator
            }
            // 传递数据
            optionData?.let {
                // 设置数据
                adapter.setupData(it)


                //如果数据超过10条，固定列表高度
                if (it.size > 10) {
                    // More than 10 options fixes the list height at 506 dp, so the list scrolls
                    // inside the sheet; 10 or fewer keep the layout's own height.
                    val mp = recyclerView.layoutParams
                    mp.height = SizeUtils.dp2px(506f)
                    recyclerView.layoutParams = mp
                }
            }
        }

        override fun onStart() {
            super.onStart()
            val dialog = dialog as BottomSheetDialog
            // 关键代码：设置BottomSheet容器背景为透明
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT) // 彻底移除白色背景

            // 灰色遮罩透明度（0.0 = 完全透明，1.0 = 完全不透明）
            dialog.window?.setDimAmount(0.3f) // 可调整数值改变灰色深度
        }


        // 回调设置方法
        fun setOnTimeSelectedListener(callback: (Int) -> Unit) {
            // Named like the time sheet's setter, but this callback receives an option index, not
            // a time.
            this.listener = callback
        }

    }

}
