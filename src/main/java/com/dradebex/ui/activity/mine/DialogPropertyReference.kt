/*
 * Wraps InformationActivity's dialog field as a mutable property reference bound to one activity:
 * get and set act on that receiver, and name, owner and signature describe the LabelDialog getter.
 */
package com.dradebex.ui.activity.mine

import com.dradebex.dialog.LabelDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class DialogPropertyReference(receiver: InformationActivity) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as InformationActivity).dialog
    }

    override val name: String get() {
        return "dialog"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(InformationActivity::class.java)
    }

    override fun getSignature(): String {
        return "getDialog()Lcom/dradebex/dialog/LabelDialog;"
    }

    /**
     * A null value or any value that is not a LabelDialog fails the cast and throws.
     */
    override fun set(value: Any?) {
        (this.receiver as InformationActivity).dialog = value as LabelDialog
    }
}
