/*
 * A no-argument function that does nothing when invoked.
 */
package com.rentelio.becare.mgr

internal object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
