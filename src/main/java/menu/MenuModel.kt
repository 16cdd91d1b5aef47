package menu

/** The menu a MenuCallback reports on. */
interface MenuModel
