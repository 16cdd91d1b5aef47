package views

import app.view.ContentBuilder

/** Content builder from API 31, over the framework's ContentInfo.Builder. */
interface ContentChannel : ContentBuilder {
    /**
     * Narrows build's return type to the wrapper over ContentInfo.
     */
    override fun build(): ContentInfoWrapper

    fun setFlags(flags: Int)
}
