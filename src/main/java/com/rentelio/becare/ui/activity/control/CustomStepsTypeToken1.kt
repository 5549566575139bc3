package com.rentelio.becare.ui.activity.control

import com.google.gson.reflect.TypeToken
import com.rentelio.becare.ui.fragment.custom.CustomFragment

/**
 * 自定义步骤类型令牌1
 * Custom Steps Type Token 1
 */
class CustomStepsTypeToken1 : TypeToken<List<CustomFragment.CustomSteps>>()
