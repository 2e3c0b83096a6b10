/*
 * Binds member rows by delegating to ItemListAdapter and passing who and disable straight to it.
 */
package com.norrovex.app.activities

import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.model.MembersModel
import unnamed.MembersItemBinding

class MembersAdapter(who: Int, disable: Int) :
    ItemListAdapter<MembersModel>(who, disable) {
    override fun onBindViewHolder(h: ItemListAdapter.BindingViewHolder, position: Int) {
        super.onBindViewHolder(h, position)
        // Returns early unless the holder's binding is a MembersItemBinding.
        val b = h.binding as? MembersItemBinding ?: return
    }
}
