/*
 * Describes one ad entry: its product, format and store, the resource ids for its text, image and
 * colours, and the web and market links it opens. Equality, hashing and the text form are written
 * by hand over all thirteen properties, the way a data class would generate them.
 */
package ads

/**
 * layout and customLayout are private, so outside code cannot read them; they only take part in
 * equals, hashCode and toString.
 */
class AdData(
    val productName: String,
    val type: AdType,
    val flavor: Store,
    private val layout: Layout,
    private val customLayout: Int?,
    val title: Int?,
    val description: Int?,
    val longDescription: Int?,
    val image: Int?,
    val background: Int?,
    val foregroundColor: Int?,
    val webUrl: String?,
    val marketUrl: String?) {

    /**
     * Two entries are equal only when every property matches, the private ones included, which
     * keeps equals consistent with hashCode over the same properties.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdData) return false
        if (this.productName != other.productName) return false
        if (this.type != other.type) return false
        if (this.flavor != other.flavor) return false
        if (this.layout != other.layout) return false
        if (this.customLayout != other.customLayout) return false
        if (this.title != other.title) return false
        if (this.description != other.description) return false
        if (this.longDescription != other.longDescription) return false
        if (this.image != other.image) return false
        if (this.background != other.background) return false
        if (this.foregroundColor != other.foregroundColor) return false
        if (this.webUrl != other.webUrl) return false
        if (this.marketUrl != other.marketUrl) return false
        return true
    }

    /**
     * Folds each property in with the usual multiply-by-31 step, in the same order as equals. A
     * null property adds 0, the same as an Int whose hash is 0, so such pairs collide but equal
     * objects still hash alike.
     */
    override fun hashCode(): Int {
        var result = productName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + flavor.hashCode()
        result = 31 * result + layout.hashCode()
        result = 31 * result + (customLayout ?: 0).hashCode()
        result = 31 * result + (title ?: 0).hashCode()
        result = 31 * result + (description ?: 0).hashCode()
        result = 31 * result + (longDescription ?: 0).hashCode()
        result = 31 * result + (image ?: 0).hashCode()
        result = 31 * result + (background ?: 0).hashCode()
        result = 31 * result + (foregroundColor ?: 0).hashCode()
        result = 31 * result + (webUrl ?: 0).hashCode()
        result = 31 * result + (marketUrl ?: 0).hashCode()
        return result
    }

    override fun toString(): String {
        return "AdData(productName=$productName, type=$type, flavor=$flavor, layout=$layout, customLayout=$customLayout, title=$title, description=$description, longDescription=$longDescription, image=$image, background=$background, foregroundColor=$foregroundColor, webUrl=$webUrl, marketUrl=$marketUrl)"
    }
}
