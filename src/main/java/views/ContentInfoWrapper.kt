package views

import app.compat.CompatWrapper

/** Built content; content is a kind 10 CompatWrapper over the framework ContentInfo. */
class ContentInfoWrapper(val content: CompatWrapper)
