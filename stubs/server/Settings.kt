// Shop API replacement (see ShopServer.kt), settings area.
package shopserver

/** App settings (splash image, app keywords) and base settings (default currency), from the seed's "settings". */
class Settings(shop: Shop) {
    private val seed = shop.seed("settings")

    init {
        shop.get("settings") { seed.getAsJsonObject("app") }
        shop.get("settings/base") { seed.getAsJsonObject("base") }
    }
}
