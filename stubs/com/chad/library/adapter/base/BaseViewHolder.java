// Stand-in for com.chad.library.adapter.base.BaseViewHolder (outside code not served by a registry): called members only.
package com.chad.library.adapter.base;

public class BaseViewHolder {
}
