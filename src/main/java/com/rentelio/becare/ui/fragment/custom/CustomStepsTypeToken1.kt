/*
 * Gson type token whose anonymous subclass keeps the List<CustomSteps> element type at runtime.
 */
package com.rentelio.becare.ui.fragment.custom

import com.google.gson.reflect.TypeToken

class CustomStepsTypeToken1: TypeToken<List<CustomFragment.CustomSteps>>(){}
