/*
 * A second Gson type token for List<CustomSteps>, identical in what it captures to the first.
 */
package com.rentelio.becare.ui.fragment.custom

import com.google.gson.reflect.TypeToken

class CustomStepsTypeToken2: TypeToken<List<CustomFragment.CustomSteps>>(){}
