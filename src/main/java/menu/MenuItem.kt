package menu

class MenuItem {

    /**
     * Every MenuItem equals every other, so hashCode must be a constant.
     */
    override fun equals(other: Any?): Boolean = this === other || other is MenuItem

    override fun hashCode(): Int = 0

    override fun toString(): String = "MenuItem(text=null, icon=null, onClickListener=null)"
}
