package ads

import kotlin.random.Random

/**
 * Hands out products in rounds, returning each name once within a round before any repeats. An
 * empty set makes next throw, since nextInt needs a non-empty range.
 */
class ProductRotator(setOfProducts: HashSet<String>) {
    private val products = setOfProducts
    private var recentlyShown = HashSet<String>()

    private var productList = products.toList()

    fun next(): String {
        // Start a new round once every product has been shown
        if (recentlyShown.size == products.size) {
            recentlyShown.clear()
        }

        var nextProduct = productList[Random.Default.nextInt(0, productList.size)]

        // Prefer a product not yet shown in this round
        if (recentlyShown.contains(nextProduct)) {
            // The fallback takes the first unshown name in productList order, not a random one.
            // With A, B, C, D and A, B shown, a draw of B returns C.
            for (product in productList) {
                if (product !in recentlyShown) {
                    nextProduct = product
                    break
                }
            }
        }

        // With the size check above, every run of n calls in a round covers all n products.
        recentlyShown.add(nextProduct)

        return nextProduct
    }
}
