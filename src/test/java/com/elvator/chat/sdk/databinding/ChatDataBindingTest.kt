/*
 * Checks the chat SDK's data-binding layer under Robolectric by inflating layouts with an
 * AppCompat-themed context. A binding is reached in one of two ways: through
 * DataBindingUtil.inflate, which goes through DataBinderMapperImpl, or through a generated binding
 * class's own inflate. After inflating, each test asks DataBindingUtil.getBinding to find the same
 * object from the root, and assertViewsBound checks every public View field by reflection. The
 * last test covers refusals: a layout from another module gets null, and the mapper throws for a
 * root with no tag or with another layout's tag.
 */
package com.elvator.chat.sdk.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.elvator.chat.sdk.DataBinderMapperImpl
import com.elvator.chat.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatDataBindingTest {
    /**
     * Every inflation goes through this wrapper, which puts the AppCompat light theme over the
     * Robolectric application.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light
    )
    private val inflater = LayoutInflater.from(context)

    /** Every public view field is set, to the view of that id under the root. */
    private fun assertViewsBound(name: String, binding: ViewDataBinding) {
        // Class.fields yields public fields only, inherited ones included; each whose type is View
        // or a subclass is read from the binding.
        binding.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }.forEach {
            val view = it.get(binding) as View?
            assertNotNull("$name.${it.name}", view)
            // Looking the view up by its own id from the root must return that exact object, so a
            // field that points outside the tree fails.
            assertSame("$name.${it.name}", view, binding.root.findViewById(view!!.id))
        }
    }

    @Test
    fun layoutsTheCodeInflatesGiveTheirBindings() {
        // As ChatControl.bindingServiceData inflates them.
        val form: StarLayoutFormBinding =
            DataBindingUtil.inflate(inflater, R.layout.star_layout_form, null, false)
        // In star_layout_form the root view is itself the layoutRoot field, so both references are
        // the same object.
        assertSame(form.root, form.layoutRoot)
        // These writes only compile if the fields have the widget types the code uses, such as
        // maxWidth on tvForm and rating on the rating bars.
        form.tvForm.maxWidth = 200
        val txt: StarItemMsgTxtBinding =
            DataBindingUtil.inflate(inflater, R.layout.star_item_msg_txt, null, false)
        txt.tvOtherType.text = "evaluate"
        val comment: StarItemMsgServiceCommentBinding =
            DataBindingUtil.inflate(inflater, R.layout.star_item_msg_service_comment, null, false)
        comment.ratingBar.rating = 4f
        comment.ratingBarGame.rating = 2f
        assertEquals(4f, comment.ratingBar.rating)
        // As a screen builds its binding from the class (GoodsActivity through WBaseActivity).
        val goods = StarActGoodsBinding.inflate(inflater)
        val chat = StarActChatBinding.inflate(inflater)
        listOf(form, txt, comment, goods, chat).forEach {
            // getBinding on a root must return the binding that inflated it, which DataBindingUtil
            // finds from the tag the binding set on the root.
            assertSame(it, DataBindingUtil.getBinding(it.root))
            assertViewsBound(it.javaClass.simpleName, it)
        }
    }

    @Test
    fun everyMappedLayoutInflatesToItsBindingImpl() {
        val mapper = DataBinderMapperImpl()
        // A layout counts as mapped when the mapper knows its tag, of the form layout/<name>_0;
        // exactly 69 layouts pass.
        val mapped = R.layout::class.java.fields.filter { mapper.getLayoutId("layout/${it.name}_0") != 0 }
        assertEquals(69, mapped.size)
        mapped.forEach { field ->
            val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, field.getInt(null), null, false)
            // Turns snake_case into the generated name: star_item_msg_txt becomes StarItemMsgTxt,
            // so the expected class is StarItemMsgTxtBindingImpl.
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            // The layout name is the failure message, so a mismatch names the layout.
            assertEquals(field.name, "com.elvator.chat.sdk.databinding.${name}BindingImpl", binding?.javaClass?.name)
            assertViewsBound(field.name, binding!!)
        }
    }

    @Test
    fun viewsThatAreNoChatLayoutBindNothing() {
        // A layout of another module: no mapper knows it.
        assertNull(
            DataBindingUtil.inflate<ViewDataBinding>(
                inflater, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, null, false
            )
        )
        // A chat layout id with a root that lacks its tag, or carries another layout's.
        val mapper = DataBinderMapperImpl()
        // A bare View carries no tag, which is the first refusal case.
        val view = View(context)
        assertEquals(
            "view must have a tag",
            assertThrows(RuntimeException::class.java) {
                mapper.getDataBinder(null, view, R.layout.star_item_msg_txt)
            }.message
        )
        // The tag of another mapped layout, so the id and the tag disagree.
        view.tag = "layout/star_layout_form_0"
        assertEquals(
            "The tag for star_item_msg_txt is invalid. Received: layout/star_layout_form_0",
            assertThrows(IllegalArgumentException::class.java) {
                // The message names the layout asked for and the tag that was received.
                mapper.getDataBinder(null, view, R.layout.star_item_msg_txt)
            }.message
        )
    }
}
