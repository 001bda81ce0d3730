/*
 * Swaps its single child for a new view, animating the old one out and the new one in. Animations
 * come from setCustomAnimations or, lazily on the first swap, from the removeAnim and addAnim XML
 * attributes; the removed view ends up in cacheScrapView.
 */
package cn.daldeno.taxiappkotlin.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import cn.daldeno.taxiappkotlin.R

class AnimFrameLayout : FrameLayout {
    private var removeAnim: Animation? = null
    private var addAnim: Animation? = null
    private var removeAnimId = 0
    private var addAnimId = 0
    /**
     * Holds the most recently removed child; it is set only after any exit animation has ended.
     */
    var cacheScrapView: View? = null
        private set

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.AnimFrameLayout)
        removeAnimId = array.getResourceId(R.styleable.AnimFrameLayout_removeAnim, 0)
        addAnimId = array.getResourceId(R.styleable.AnimFrameLayout_addAnim, 0)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Exactly one child must be declared in XML, since addChildWithAnim expects an existing
        // child to replace.
        if (childCount != 1) {
            throw Exception("this group must have only one child in xml")
        }
    }

    /**
     * Takes precedence over the XML ids; passing 0 leaves that animation null, so the XML id is
     * tried on the next swap.
     */
    fun setCustomAnimations(enter: Int, exit: Int) {
        addAnim = loadAnimation(enter)
        removeAnim = loadAnimation(exit)
    }

    fun addChildWithAnim(view: View, tag: String) {
        if (childCount < 1) {
            addView(view)
            return
        }
        // tag must identify the current child; while its exit animation runs, the old and new
        // views are both attached.
        val child = findViewWithTag<View>(tag)
        if (removeAnim == null) {
            removeAnim = loadAnimation(removeAnimId)
        }
        //旧视图执行移除动画，结束后从布局移除并缓存；没有移除动画时立即移除
        if (removeAnim == null) {
            removeView(child)
            cacheScrapView = child
        } else {
            child.startAnimation(removeAnim)
            child.animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // Removal is posted rather than done inside the callback, so the hierarchy is
                    // not changed while the animation is being dispatched.
                    post {
                        removeView(child)
                        cacheScrapView = child
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        if (addAnim == null) {
            addAnim = loadAnimation(addAnimId)
        }
        addView(view)
        addAnim?.let { view.startAnimation(it) }
    }

    private fun loadAnimation(animId: Int): Animation? {
        // Only ids of type anim are loaded; 0 or any other resource type gives null, meaning no
        // animation.
        if (animId != 0) {
            val dir =
                context.resources.getResourceTypeName(animId)
            if ("anim" == dir) {
                val animation =
                    AnimationUtils.loadAnimation(
                        context,
                        animId
                    )
                if (animation != null) {
                    return animation
                }
            }
        }
        return null
    }
}
