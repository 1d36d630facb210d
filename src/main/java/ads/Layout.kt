/*
 * Layout choice an entry holds; every catalog entry uses Generic with a null custom layout.
 */
package ads

enum class Layout {
    Generic,
    Custom
}
