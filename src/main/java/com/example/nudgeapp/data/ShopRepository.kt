/*
 * Keeps the shop catalogue in memory as two lists: the named collections and a flat list of shop
 * items, both built once when a ShopRepository is constructed. Each item points to a collection
 * through its fourth argument, a string key that matches the first argument of a Collection entry.
 * The keys "base" and "fun" are used by items but have no Collection entry here. Callers either
 * read the two lists directly or fetch one item by its integer id through getItemById. Nothing in
 * this class changes either list after construction.
 */
package com.example.nudgeapp.data

import com.example.nudgeapp.data.models.Collection
import com.example.nudgeapp.data.models.ItemType
import com.example.nudgeapp.data.models.ShopItem
import com.example.nudgeapp.data.models.UnlockMethod

/** Repository central regroupant tous les objets cosmétiques et statuts Nudge. */
class ShopRepository {

    /**
     * There are 21 collections, kept in declaration order. The first argument is the lowercase key
     * that items use to refer to a collection. The second argument can differ from that key:
     * "frozen" is shown as "Reine des Neiges". Items keyed "base" or "fun" match none of these
     * entries, so any grouping of items by collection must handle keys that are absent from this
     * list.
     */
    val collections = listOf(
        Collection("darkside",    "DarkSide",     "Sombre et radical"),
        Collection("theforce",    "TheForce",     "Énergie pure"),
        Collection("nightmare",   "Nightmare",    "Toxicité assumée"),
        Collection("needspeed",   "NeedSpeed",    "Racing Style (JP)"),
        Collection("cyberhack",   "CyberHack",    "Néon Bleu & Gris Sombre"),
        Collection("stealth",     "Stealth",      "Opérations secrètes"),
        Collection("oxygen",      "Oxygen",       "Respiration vitale"),
        Collection("horizon",     "Horizon",      "Dernier éclat"),
        Collection("wilderness",  "Wilderness",   "Retour aux sources"),
        Collection("zenith",      "Zenith",       "Zénith Solaire"),
        Collection("deepsea",     "DeepSea",      "Abysses Calmes"),
        Collection("monolith",    "Monolith",     "Structure Brutaliste"),
        Collection("awake",       "Awake",        "Éveil Lucide"),
        Collection("silence",     "Silence",      "Bruit Blanc"),
        Collection("papercut",    "PaperCut",     "Origami Rebel"),
        Collection("eink",        "E-Ink",        "Minimalisme Liseuse"),
        Collection("arcade",      "Arcade",       "Rétro Gaming"),
        Collection("vanguard",    "Vanguard",     "Sécurité Maximale"),
        Collection("supernova",   "Supernova",    "Explosion Stellaire"),
        Collection("goldreserve", "GoldReserve",  "Prestige Ultime"),
        Collection("frozen",      "Reine des Neiges", "Froid, pur et libéré")
    )

    /**
     * buildList returns a read-only List whose order follows the add calls, 76 entries in all. Ids
     * must stay unique because getItemById returns the first match. For example, reusing id 5 for
     * a new entry added later would leave getItemById(5) returning the Nightmare theme. The ids in
     * use are 0, 5000 and 6000 for base items, 1 to 42 for collection pairs, and 101 to 131 for
     * statuses.
     */
    val items = buildList {
        // The positional arguments are id, name, type, collection key, price and unlock method.
        // Only THEME entries add two Long values after these, and the L suffix keeps those
        // literals typed as Long. The base theme costs 0 but is still marked PURCHASE.
        add(ShopItem(0, "Thème Classique", ItemType.THEME, "base", 0, UnlockMethod.PURCHASE, 0xFF6200EEL, 0xFF03DAC6L))
        // The base avatar and base status use ids 5000 and 6000, outside the other id ranges. They
        // pass icon by name, which skips the two Long arguments that only themes supply.
        add(ShopItem(5000, "Avatar Standard", ItemType.AVATAR, "base", 0, UnlockMethod.PURCHASE, icon = "👤"))
        add(ShopItem(6000, "Statut Résistant", ItemType.STATUS, "base", 0, UnlockMethod.PURCHASE, icon = "🛡️"))

        // --- DarkSide ---
        add(ShopItem(1, "Thème DarkSide", ItemType.THEME, "darkside", 500, UnlockMethod.PURCHASE, 0xFF000000L, 0xFFFF0000L))
        // Every collection block follows the same pattern: an odd id THEME with a positive price
        // and PURCHASE, then the next even id AVATAR with price 0 and LEVEL_UP. For DarkSide that
        // means id 1 at 500 and id 2 at 0. The base PURCHASE entries also carry price 0, so the
        // price alone cannot tell level-up items from purchases; the unlock method can.
        add(ShopItem(2, "Avatar Vador", ItemType.AVATAR, "darkside", 0, UnlockMethod.LEVEL_UP, icon = "👺"))

        // --- TheForce ---
        add(ShopItem(3, "Thème TheForce", ItemType.THEME, "theforce", 500, UnlockMethod.PURCHASE, 0xFF00BFFFL, 0xFF1E90FFL))
        add(ShopItem(4, "Avatar Jedi", ItemType.AVATAR, "theforce", 0, UnlockMethod.LEVEL_UP, icon = "🌌"))

        // --- Nightmare ---
        add(ShopItem(5, "Thème Nightmare", ItemType.THEME, "nightmare", 600, UnlockMethod.PURCHASE, 0xFF1A1A1BL, 0xFF39FF14L))
        add(ShopItem(6, "Avatar Spectre", ItemType.AVATAR, "nightmare", 0, UnlockMethod.LEVEL_UP, icon = "👻"))

        // --- NeedSpeed ---
        add(ShopItem(7, "Thème NeedSpeed", ItemType.THEME, "needspeed", 450, UnlockMethod.PURCHASE, 0xFFFF0000L, 0xFFFFFFFFL))
        add(ShopItem(8, "Avatar Pilote", ItemType.AVATAR, "needspeed", 0, UnlockMethod.LEVEL_UP, icon = "🏎️"))

        // --- CyberHack ---
        add(ShopItem(9, "Thème CyberHack", ItemType.THEME, "cyberhack", 700, UnlockMethod.PURCHASE, 0xFF00E5FFL, 0xFF212121L))
        add(ShopItem(10, "Avatar Glitch", ItemType.AVATAR, "cyberhack", 0, UnlockMethod.LEVEL_UP, icon = "👾"))

        // --- Stealth ---
        add(ShopItem(11, "Thème Stealth", ItemType.THEME, "stealth", 550, UnlockMethod.PURCHASE, 0xFF2F4F4FL, 0xFF556B2FL))
        add(ShopItem(12, "Avatar Ninja", ItemType.AVATAR, "stealth", 0, UnlockMethod.LEVEL_UP, icon = "🥷"))

        // --- Oxygen ---
        add(ShopItem(13, "Thème Oxygen", ItemType.THEME, "oxygen", 400, UnlockMethod.PURCHASE, 0xFF4CAF50L, 0xFF2E7D32L))
        add(ShopItem(14, "Avatar Chlorophylle", ItemType.AVATAR, "oxygen", 0, UnlockMethod.LEVEL_UP, icon = "🌿"))

        // --- Horizon ---
        add(ShopItem(15, "Thème Horizon", ItemType.THEME, "horizon", 500, UnlockMethod.PURCHASE, 0xFFFF7043L, 0xFFFF5722L))
        add(ShopItem(16, "Avatar Crépuscule", ItemType.AVATAR, "horizon", 0, UnlockMethod.LEVEL_UP, icon = "🌅"))

        // --- Wilderness ---
        add(ShopItem(17, "Thème Wilderness", ItemType.THEME, "wilderness", 450, UnlockMethod.PURCHASE, 0xFF8D6E63L, 0xFF5D4037L))
        add(ShopItem(18, "Avatar Explorateur", ItemType.AVATAR, "wilderness", 0, UnlockMethod.LEVEL_UP, icon = "🧗"))

        // --- Zenith ---
        add(ShopItem(19, "Thème Zenith", ItemType.THEME, "zenith", 650, UnlockMethod.PURCHASE, 0xFFFFD600L, 0xFFFFC400L))
        add(ShopItem(20, "Avatar Solaire", ItemType.AVATAR, "zenith", 0, UnlockMethod.LEVEL_UP, icon = "☀️"))

        // --- DeepSea ---
        add(ShopItem(21, "Thème DeepSea", ItemType.THEME, "deepsea", 500, UnlockMethod.PURCHASE, 0xFF000080L, 0xFF00CED1L))
        add(ShopItem(22, "Avatar Abyss", ItemType.AVATAR, "deepsea", 0, UnlockMethod.LEVEL_UP, icon = "🐙"))

        // --- Monolith ---
        add(ShopItem(23, "Thème Monolith", ItemType.THEME, "monolith", 800, UnlockMethod.PURCHASE, 0xFF000000L, 0xFFFFFFFFL))
        add(ShopItem(24, "Avatar Obélisque", ItemType.AVATAR, "monolith", 0, UnlockMethod.LEVEL_UP, icon = "🗿"))

        // --- Awake ---
        add(ShopItem(25, "Thème Awake", ItemType.THEME, "awake", 400, UnlockMethod.PURCHASE, 0xFFFFFFE0L, 0xFFFFFF00L))
        add(ShopItem(26, "Avatar Lucide", ItemType.AVATAR, "awake", 0, UnlockMethod.LEVEL_UP, icon = "👁️"))

        // --- Silence ---
        add(ShopItem(27, "Thème Silence", ItemType.THEME, "silence", 350, UnlockMethod.PURCHASE, 0xFF90A4AEL, 0xFF607D8BL))
        add(ShopItem(28, "Avatar Méditation", ItemType.AVATAR, "silence", 0, UnlockMethod.LEVEL_UP, icon = "🧘"))

        // --- PaperCut ---
        add(ShopItem(29, "Thème PaperCut", ItemType.THEME, "papercut", 450, UnlockMethod.PURCHASE, 0xFFFFFFFFL, 0xFFFF0000L))
        add(ShopItem(30, "Avatar Origami", ItemType.AVATAR, "papercut", 0, UnlockMethod.LEVEL_UP, icon = "✂️"))

        // --- E-Ink ---
        add(ShopItem(31, "Thème E-Ink", ItemType.THEME, "eink", 300, UnlockMethod.PURCHASE, 0xFFF5F5F5L, 0xFF2F4F4FL))
        add(ShopItem(32, "Avatar Reader", ItemType.AVATAR, "eink", 0, UnlockMethod.LEVEL_UP, icon = "📖"))

        // --- Arcade ---
        add(ShopItem(33, "Thème Arcade", ItemType.THEME, "arcade", 600, UnlockMethod.PURCHASE, 0xFF2D004FL, 0xFFFF00FFL))
        add(ShopItem(34, "Avatar 8-Bit", ItemType.AVATAR, "arcade", 0, UnlockMethod.LEVEL_UP, icon = "🕹️"))

        // --- Vanguard ---
        add(ShopItem(35, "Thème Vanguard", ItemType.THEME, "vanguard", 550, UnlockMethod.PURCHASE, 0xFF1C1C1CL, 0xFFFFCC00L))
        // Icons are not unique. The same shield appears on ids 6000, 36 and 127, the crown on 129
        // and 131, and the snowflake on 42 and 130. The icon therefore cannot identify an item;
        // only the id is used for lookup.
        add(ShopItem(36, "Avatar Sentinelle", ItemType.AVATAR, "vanguard", 0, UnlockMethod.LEVEL_UP, icon = "🛡️"))

        // --- Supernova ---
        add(ShopItem(37, "Thème Supernova", ItemType.THEME, "supernova", 750, UnlockMethod.PURCHASE, 0xFF000033L, 0xFFFFB6C1L))
        add(ShopItem(38, "Avatar Pulsar", ItemType.AVATAR, "supernova", 0, UnlockMethod.LEVEL_UP, icon = "☄️"))

        // --- GoldReserve ---
        add(ShopItem(39, "Thème GoldReserve", ItemType.THEME, "goldreserve", 1000, UnlockMethod.PURCHASE, 0xFF000000L, 0xFFFFD700L))
        // At 1000, the GoldReserve theme above is the highest theme price. The E-Ink and Reine des
        // Neiges themes, at 300, are the lowest.
        add(ShopItem(40, "Avatar Lingot", ItemType.AVATAR, "goldreserve", 0, UnlockMethod.LEVEL_UP, icon = "💰"))

        // --- Reine des Neiges ---
        add(ShopItem(41, "Thème Reine des Neiges", ItemType.THEME, "frozen", 300, UnlockMethod.PURCHASE, 0xFF00B0FFL, 0xFFFF6D00L))
        // Id 42 closes the 1 to 42 range of collection pairs. A new collection following the same
        // odd-theme, even-avatar pattern would take 43 and 44.
        add(ShopItem(42, "Avatar Elsa", ItemType.AVATAR, "frozen", 0, UnlockMethod.LEVEL_UP, icon = "❄️"))

        // --- PACK STATUTS BASE ---
        add(ShopItem(101, "Détendu du gland", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "🧘"))
        // The purchasable statuses, ids 101 to 110, all cost 50 and all share the "fun" key, which
        // has no Collection entry.
        add(ShopItem(102, "Yoga Team : Option sieste", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "💤"))
        add(ShopItem(103, "Moins d'écran, plus de flan", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "🍮"))
        add(ShopItem(104, "En mode 'Avion' (le tel, pas moi)", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "✈️"))
        add(ShopItem(105, "Poseur de pouce pro", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "👍"))
        add(ShopItem(106, "Zen, restons zen (ou pas)", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "☮️"))
        add(ShopItem(107, "Respire, c'est que de la data", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "🌬️"))
        add(ShopItem(108, "Chasseur de nuages", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "☁️"))
        add(ShopItem(109, "Option : Pleine conscience (et demi)", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "☯️"))
        add(ShopItem(110, "Membre du club 'J'ai pas vu ton SMS'", ItemType.STATUS, "fun", 50, UnlockMethod.PURCHASE, icon = "🙈"))

        // --- PACK STATUTS DÉBLOQUÉS PAR NIVEAU ---
        add(ShopItem(111, "Chuck Norris de la déconnexion", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🤠"))
        // Ids 111 to 130 have the same shape as the purchasable statuses but use LEVEL_UP with
        // price 0. No level number appears in any entry.
        add(ShopItem(112, "Hacker de sieste dominicale", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🛌"))
        add(ShopItem(113, "Cerveau en cours de défragmentation", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🧠"))
        add(ShopItem(114, "Évadé fiscal de la Dopamine", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "💸"))
        add(ShopItem(115, "Ninja du monde réel", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🥷"))
        add(ShopItem(116, "Célibataire géographique du Web", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "📍"))
        add(ShopItem(117, "Serial Chilleur", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🍹"))
        add(ShopItem(118, "Indiana Jones du jardin d'à côté", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🤠"))
        add(ShopItem(119, "Fantôme numérique (Bouh !)", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "👻"))
        add(ShopItem(120, "Débranché mais toujours branché", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🔌"))
        add(ShopItem(121, "No Limit (sauf pour mon forfait)", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "📈"))
        add(ShopItem(122, "Dompteur d'algorithmes sauvage", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🦁"))
        // This icon is a multi-code-point emoji sequence, so icons must be handled as strings
        // rather than as single characters. Its length is greater than one.
        add(ShopItem(123, "Moine Shaolin du mode avion", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🧘‍♂️"))
        add(ShopItem(124, "L'homme qui murmurait à l'oreille des arbres", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🌳"))
        add(ShopItem(125, "PDG du temps qui passe", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "💼"))
        add(ShopItem(126, "Grand Maître de l'Ennui Créatif", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🎨"))
        add(ShopItem(127, "Antivirus humain v2.0", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🛡️"))
        add(ShopItem(128, "Le Mythe, la Légende, l'Injoignable", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "🦄"))
        add(ShopItem(129, "Dieu du réel : Niveau 99", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "👑"))
        add(ShopItem(130, "Libéré, Délivré (du Wi-Fi)", ItemType.STATUS, "fun", 0, UnlockMethod.LEVEL_UP, icon = "❄️"))
        // Id 131 is the only STATUS keyed to a real collection instead of "fun". Filtering items
        // on the "frozen" key therefore yields three entries: 41, 42 and 131.
        add(ShopItem(131, "Libérée, Délivrée", ItemType.STATUS, "frozen", 0, UnlockMethod.LEVEL_UP, icon = "👑"))
    }

    /**
     * Scans items in list order with find, so the cost grows linearly with the 76 entries and the
     * first match wins. An id that is not present, such as 43 or -1, returns null, which callers
     * must handle.
     */
    fun getItemById(id: Int): ShopItem? = items.find { it.id == id }
}
