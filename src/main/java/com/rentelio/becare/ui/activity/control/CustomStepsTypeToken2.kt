package com.rentelio.becare.ui.activity.control

import com.google.gson.reflect.TypeToken
import com.rentelio.becare.ui.fragment.custom.CustomFragment

/**
 * 自定义步骤类型令牌2
 * Custom Steps Type Token 2
 */
class CustomStepsTypeToken2 : TypeToken<List<CustomFragment.CustomSteps>>()
