/*
 * Shows a loading dialog that can't be cancelled, with a title taken from the constructor or from
 * the loading string resource. The title reaches the text view only in onCreate, and setText
 * changes the view only after that.
 */
package com.rentelio.becare.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.rentelio.becare.R

class LoadingDialog : Dialog {

    private var titleView: TextView? = null
    private val mContext: Context
    private var title: String = ""

    //构造函数
    constructor(context: Context, title: String):super(context, R.style.DialogLoading) {
        mContext = context
        this.title = title
    }

    //构造函数
    constructor(context: Context): super(context, R.style.DialogLoading) {
        title = context.getString(R.string.loading)
        mContext = context

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(context)

        // The parent is used only to work out the layout's root parameters; with attachToRoot
        // false the view isn't added to it.
        val rootView = LayoutInflater.from(mContext) //将布局文件转换为View对象
            .inflate(R.layout.dialog_loading, root, false)

        //设置布局
        setContentView(rootView)

        //设置点击其他区域时不消失
        setCancelable(false)

        //获取布局中的文本控件
        titleView = rootView.findViewById<TextView>(R.id.tv_loading)

        titleView?.text = title

    }

    /**
     * Before onCreate, titleView is still null, so this call has no effect and the constructor
     * title is shown.
     */
    fun setText(title:String) {
        titleView?.text = title
    }
}
