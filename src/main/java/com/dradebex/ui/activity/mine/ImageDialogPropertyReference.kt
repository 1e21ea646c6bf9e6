/*
 * Wraps InformationActivity's dialog_img field as a mutable property reference bound to one
 * activity: get and set act on that receiver, and name, owner and signature describe its
 * UserPhotoDialog getter.
 */
package com.dradebex.ui.activity.mine

import com.dradebex.dialog.UserPhotoDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ImageDialogPropertyReference(receiver: InformationActivity): MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as InformationActivity).dialog_img
    }

    override val name: String get() {
        return "dialog_img"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(InformationActivity::class.java)
    }

    override fun getSignature(): String {
        return "getDialog_img()Lcom/dradebex/dialog/UserPhotoDialog;"
    }

    /**
     * A null value or any value that is not a UserPhotoDialog fails the cast and throws.
     */
    override fun set(value: Any?) {
        (this.receiver as InformationActivity).dialog_img = value as UserPhotoDialog
    }
}
