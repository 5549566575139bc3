/*
 * Another no-argument function that does nothing; its code matches NoOpAction.
 */
package com.rentelio.becare.mgr

internal object NoOpActionAlt : () -> Unit {
    override fun invoke() {

    }
}
