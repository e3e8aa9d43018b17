/*
 * Holds a fixed, in-memory catalog of French content and hands it out by age group. The age group
 * is one of four exact labels: "Moins de 18 ans", "18 - 30 ans", "31 - 50 ans" and "Plus de 50
 * ans". Short messages come from a map keyed by those labels, while activity lists and quest lists
 * come from when-expressions that match the same strings. Nothing is changed after construction,
 * and only the nudge picker and the two name generators vary between calls. No call order is
 * needed, but an unknown label gets the 18–30 messages and yet the over-50 activities and quests.
 */
package com.example.nudgeapp.data

import com.example.nudgeapp.ui.MainViewModel

/**
 * The class keeps no mutable state, only read-only lists and a map, so it needs no setup and its
 * methods can be called in any order. Each method either reads those fields or builds a new list
 * from literals on every call.
 */
class NudgeRepository {

    /**
     * Holds one activity equivalent: an emoji glyph, a French label and an integer number of
     * minutes. As a data class, two activities with the same three values compare equal, and
     * toString prints all three fields. The durationMin values in this file run from 10 to 240.
     */
    data class LifeActivity(val emoji: String, val name: String, val durationMin: Int)

    /**
     * Holds the message bank keyed by the exact age-group labels, with fifty entries in each of
     * the four lists. Lookup is plain string equality, so the keys must stay spelled exactly as
     * the when-branches below expect, including the spaces around the dash in "18 - 30 ans". That
     * key must also exist because getRandomNudge force-unwraps it as its fallback. The map is
     * internal, so other code in the same module can read it directly and bypass getRandomNudge.
     */
    internal val nudgesByAgeGroup = mapOf(
        "Moins de 18 ans" to listOf(
            "Le scroll infini libère de la dopamine comme une machine à sous.",
            "Chaque like déclenche une micro-récompense cérébrale addictive.",
            "La lumière bleue bloque la mélatonine et détruit le sommeil profond.",
            "Ton cortex préfrontal (contrôle de soi) finit sa croissance à 25 ans.",
            "90% des jeunes consultent leur tel moins de 15 min après le réveil.",
            "L'algorithme de TikTok analyse tes micro-hésitations pour te cibler.",
            "Plus tu scrolles, plus ton attention sélective diminue.",
            "La dopamine synthétique des réseaux appauvrit ta créativité réelle.",
            "Le FOMO est une manipulation de ton instinct social de survie.",
            "Zuckerberg interdit les réseaux à ses propres enfants.",
            "Steve Jobs limitait le temps d'écran de ses propres enfants.",
            "Ton cerveau n'est pas conçu pour traiter 10 000 visages par jour.",
            "Le multitâche numérique réduit la densité de ta matière grise.",
            "Chaque notification est une micro-agression pour ton système nerveux.",
            "L'IA a besoin de ton regard pour s'entraîner et devenir addictive.",
            "Si le produit est gratuit, alors c'est toi qui es vendu.",
            "Le bouton 'like' a été conçu pour créer une validation factice.",
            "La solitude connectée augmente les risques d'anxiété de 30%.",
            "Ta mémoire de travail sature après 15 min de vidéos courtes.",
            "Ton attention est l'or noir du 21ème siècle. Ne la donne pas.",
            "L'ennui est le terreau fertile de l'imagination. Ne le tue pas.",
            "Les ingénieurs sont payés pour te garder captif, pas pour t'aider.",
            "Le scroll passif corrèle directement avec les symptômes dépressifs.",
            "Ton cerveau préfère le vrai lien social à l'oxytocine virtuelle.",
            "La déconnexion est le luxe ultime du monde moderne.",
            "L'algorithme te connaît mieux que tes parents, mais ne t'aime pas.",
            "Chaque seconde de scroll est une seconde de vie perdue à jamais.",
            "Ton cortex cingulaire s'active pour un like comme pour un repas.",
            "Le silence numérique permet au 'mode par défaut' de s'activer.",
            "La lecture papier améliore la compréhension de 20% vs numérique.",
            "Le temps sur les réseaux réduit ta capacité d'empathie réelle.",
            "Les couleurs des icônes sont choisies pour stimuler tes pulsions.",
            "Ton attention est une ressource finie dans un monde infini.",
            "Le coût d'opportunité du scroll est ta réussite personnelle.",
            "L'IA manipule tes biais pour te garder en colère ou indigné.",
            "Les réseaux sociaux créent une distorsion totale de la réalité.",
            "Ta valeur ne dépend pas d'un nombre de vues ou d'abonnés.",
            "Le cerveau a besoin de 23 min pour se reconcentrer après une alerte.",
            "L'économie de l'attention est une guerre pour ton cerveau.",
            "La plasticité cérébrale peut aussi détruire ta capacité de focus.",
            "Le succès se construit dans le monde physique, pas en pixels.",
            "Ton temps est ta seule vraie monnaie. L'algorithme veut te ruiner.",
            "La stimulation constante des écrans tue ta patience naturelle.",
            "Ton cerveau a soif de réalité. L'écran n'est qu'un mirage.",
            "Résister à l'algorithme est le premier acte de liberté réelle.",
            "Le scroll est un anesthésiant émotionnel, pas un remède.",
            "L'écran est une fenêtre, mais tu es du côté de la prison.",
            "Ton futur toi te remerciera d'avoir posé ce téléphone.",
            "La vie commence là où le signal Wi-Fi s'arrête.",
            "Reprends les commandes : éteins l'écran, rallume ta vie."
        ),
        "18 - 30 ans" to listOf(
            "Le multitâche numérique réduit physiquement ta densité neuronale.",
            "Le scroll passif augmente le cortisol (hormone du stress) de 25%.",
            "La lumière bleue retarde ton endormissement de 90 minutes.",
            "Le besoin de validation sociale est une faille hackée par les apps.",
            "L'économie de l'attention est une industrie de l'extraction mentale.",
            "Passer 3h ici, c'est perdre 45 jours de vie réelle par an.",
            "La notification déclenche une réaction de stress 'alerte ou fuite'.",
            "Ton temps est fini. L'algorithme est infini. Qui gagne ?",
            "1h de scroll consomme l'énergie mentale d'un examen complexe.",
            "La comparaison sociale sur Instagram crée une dysmorphie mentale.",
            "Ton cerveau n'est pas fait pour 10 000 inputs par heure.",
            "Le coût d'opportunité du scroll est ta liberté financière future.",
            "Chaque distraction demande 23 min pour retrouver un focus profond.",
            "Ta dopamine est détournée vers des récompenses sans aucun effort.",
            "Le monde numérique est une simulation. Va vivre la vraie vie.",
            "L'anxiété numérique est corrélée au temps passé sur les flux.",
            "Ta plasticité cérébrale se calibre sur la rapidité, pas le fond.",
            "Tu sacrifies ton futur pour un plaisir immédiat de 5 secondes.",
            "La solitude connectée est le grand paradoxe de ta génération.",
            "Ta valeur est intrinsèque, pas proportionnelle à tes likes.",
            "La 'gratification instantanée' est l'ennemi de tes grands projets.",
            "L'attention est la ressource la plus rare et précieuse de l'univers.",
            "Ton cerveau sature de micro-décisions à cause du scroll infini.",
            "La cyber-dépendance réduit le volume du cortex préfrontal.",
            "Le lien numérique ne remplace jamais l'oxytocine d'une rencontre.",
            "Les réseaux exploitent ton besoin tribal d'appartenance sociale.",
            "Le scroll est un comportement d'évitement face à l'ennui sain.",
            "Tes meilleures idées naissent dans le vide, pas dans le bruit.",
            "La surcharge cognitive réduit ton intelligence émotionnelle.",
            "L'algorithme monétise ta vulnérabilité psychologique.",
            "La déconnexion est une forme de résistance politique moderne.",
            "Ton attention est vendue aux enchères toutes les millisecondes.",
            "Le temps est la seule chose que l'on ne peut pas racheter.",
            "L'IA est programmée pour te garder frustré et donc actif.",
            "La dopamine digitale est une drogue sans substance physique.",
            "Le repos réel se fait sans écran, pour laisser le cerveau trier.",
            "Chaque clic nourrit une machine qui finira par te remplacer.",
            "Le flux d'actu est conçu pour t'indigner et capturer tes yeux.",
            "Ta capacité de lecture longue s'effondre avec les vidéos courtes.",
            "Ton cerveau est en mode 'survie' constant face aux notifications.",
            "La vraie liberté est d'être injoignable par choix.",
            "Le téléphone est une laisse invisible que tu paies chaque mois.",
            "Le monde réel est haute définition, sans aucun lag.",
            "Ton attention est ta vie. À quoi la consacres-tu vraiment ?",
            "Le numérique est un outil, ne laisse pas l'outil t'utiliser.",
            "Chaque minute gagnée sur l'écran est une minute de liberté.",
            "La créativité demande du silence. L'écran est un bruit sourd.",
            "Le succès est le produit de la discipline, pas du scroll.",
            "Éteins le bruit. Écoute tes propres pensées pour une fois.",
            "La vie se passe ici et maintenant, pas derrière une vitre."
        ),
        "31 - 50 ans" to listOf(
            "Le 'mode par défaut' du cerveau est vital pour la résolution de problèmes.",
            "Tes enfants apprennent la présence en regardant ton rapport à l'écran.",
            "La déconnexion est une reconquête de ton temps profond et vital.",
            "L'épuisement cognitif réduit ton empathie envers tes proches.",
            "Les réseaux sont des 'super-stimuli' qui dérèglent tes plaisirs.",
            "Le travail profond demande du silence. L'écran est un bruit.",
            "Le stress numérique réduit le volume de ton hippocampe (mémoire).",
            "Ton temps de vie est ta seule vraie monnaie. Ne la gaspille pas.",
            "La charge mentale augmente à chaque notification reçue.",
            "Ta concentration est le moteur de ta carrière. Protège-la.",
            "Reste présent. Le moment que tu rates sur ton tel est perdu.",
            "L'algorithme exploite tes biais pour te garder indigné.",
            "La saturation d'informations bloque la pensée critique.",
            "Ton cerveau a besoin de vide pour être créatif. Éteins tout.",
            "La santé mentale des parents influence celle des enfants.",
            "Le luxe ultime du 21ème siècle est d'être injoignable.",
            "Le scroll est un anesthésiant émotionnel face au stress.",
            "Tes idées naissent sous la douche ou en marchant, pas sur Google.",
            "Récupère ton focus. Le monde appartient à ceux qui sont attentifs.",
            "Ne sois pas l'esclave d'un outil que tu as acheté pour te servir.",
            "La technostress augmente ton rythme cardiaque de manière chronique.",
            "Le sentiment d'urgence numérique est une illusion marketing.",
            "Le cerveau n'est pas une machine. Il a besoin de pauses réelles.",
            "La distraction constante fragmente ton identité personnelle.",
            "Le lien social réel active plus de zones cérébrales que Zoom.",
            "La consommation passive d'écrans accélère le vieillissement cognitif.",
            "Le numérique fragilise les liens familiaux profonds (phubbing).",
            "Ta mémoire sature si tu ne laisses pas de place à l'introspection.",
            "Le flow (concentration totale) est impossible avec un tel à côté.",
            "L'économie de l'attention détruit la cohésion sociale.",
            "Ton attention est ton investissement le plus rentable. Mise bien.",
            "Le repos de qualité se fait dans l'obscurité, sans rétroéclairage.",
            "Le scroll infini est une régression cognitive vers l'automatisme.",
            "Tu es le gardien de ton propre temps. Ne laisse personne entrer.",
            "La productivité réelle est l'ennemie de la réactivité immédiate.",
            "Le téléphone est un interrupteur de vie : il coupe le présent.",
            "La sagesse vient de la réflexion, pas de la réaction.",
            "Ton cerveau traite 34 Go d'informations par jour. Laisse-le souffler.",
            "Le sentiment de solitude augmente avec le temps passé sur Facebook.",
            "Le monde numérique est un filtre, le monde réel est la vérité.",
            "Apprends à tes enfants le pouvoir de l'ennui constructif.",
            "La détox digitale améliore la qualité de tes relations de 40%.",
            "Le numérique est une distraction de ton but de vie principal.",
            "Ton attention est ta puissance. Ne la disperse pas inutilement.",
            "Le vrai repos commence quand les notifications s'arrêtent.",
            "La clarté mentale est inversement proportionnelle au nombre d'onglets.",
            "Le passé et le futur sont dans l'écran. Le présent est dehors.",
            "La vie est trop courte pour être vécue par procuration.",
            "Reprends le contrôle de tes matins : pas d'écran avant le café.",
            "L'essentiel est invisible pour les yeux qui fixent un écran."
        ),
        "Plus de 50 ans" to listOf(
            "La stimulation passive est l'ennemi de la plasticité cérébrale.",
            "Le lien social numérique ne remplace jamais une poignée de main.",
            "Protège ton rythme circadien : le rétroéclairage trompe ton horloge.",
            "La sagesse demande du silence. L'écran ne propose que du bruit.",
            "L'anxiété numérique est le poison de la sérénité. Sors dehors.",
            "Ton expérience vaut mieux qu'un flux d'indignation programmé.",
            "Le temps s'accélère avec l'âge ; ne le perds pas dans un pixel.",
            "La stimulation réelle prévient le déclin cognitif mieux que les jeux.",
            "Laisse tes yeux se reposer. Regarde l'horizon, pas l'écran.",
            "Ta mémoire vive s'épuise si tu ne filtres pas l'inutile.",
            "Les écrans perturbent gravement la qualité de ton sommeil.",
            "Rappelle-toi des moments sans smartphones. Ils étaient denses.",
            "La technologie doit être un pont, pas une barrière familiale.",
            "Le calme est une force. L'agitation numérique est une faiblesse.",
            "Ne laisse pas une machine décider de ton humeur matinale.",
            "Chaque minute gagnée sur l'écran est une minute de liberté.",
            "La vue baisse, mais ta vision de la vie doit rester claire.",
            "Éteindre, c'est recommencer à voir ce qui compte vraiment.",
            "L'immédiateté détruit la patience. Cultive ton jardin.",
            "Tu n'as plus rien à prouver à un algorithme. Déconnecte-toi.",
            "Le lien intergénérationnel se nourrit de présence, pas de SMS.",
            "La nostalgie numérique est une distraction de ta joie actuelle.",
            "Le cerveau âgé a besoin de défis réels, pas de clics passifs.",
            "L'écran réduit ta capacité d'observation de ton environnement.",
            "Le bonheur est dans la contemplation, pas dans la consommation.",
            "La technologie simplifie les tâches, mais complexifie l'esprit.",
            "Ta vie est une œuvre d'art, ne la regarde pas à travers un filtre.",
            "Le silence est le langage de la paix intérieure. L'écran hurle.",
            "La vraie connexion n'a pas besoin de Wi-Fi ou de batterie.",
            "L'information n'est pas la connaissance. Lis un livre profond.",
            "Le temps passé devant l'écran est du temps volé à tes passions.",
            "La sérénité est le fruit d'un esprit qui choisit ses batailles.",
            "Le numérique est une jungle d'illusions. Reste sur le sentier réel.",
            "Ta voix a plus de poids qu'un commentaire sur un réseau.",
            "Le repos de l'esprit demande une absence totale de stimuli.",
            "La nature ne t'enverra jamais de notification. Va l'écouter.",
            "L'écran est un voleur de souvenirs : tu photographies, tu ne vis pas.",
            "La technologie change, but les besoins humains restent les mêmes.",
            "Ton attention est ton dernier bien précieux. Garde-le jalousement.",
            "La vie se mesure en moments de présence, pas en gigaoctets.",
            "Le numérique est un miroir déformant. Ne t'y regarde pas trop.",
            "Le calme de la maison est brisé par les bips incessants. Coupe.",
            "La mémoire est un muscle qui s'atrophie avec les moteurs de recherche.",
            "L'indignation numérique fatigue ton cœur inutilement.",
            "Reste le maître de ton domaine intérieur. Pose cet appareil.",
            "La beauté du monde est autour de toi, pas sous ton pouce.",
            "Chaque clic est un contrat passé avec une machine. Lis bien.",
            "Le temps est un cadeau. Ne le déballe pas devant un écran.",
            "La clarté vient de l'éloignement des réseaux toxiques.",
            "Vivre pleinement, c'est être capable de débrancher sans peur."
        )
    )

    /**
     * Picks one of four ten-item activity lists by age group and returns it unchanged, with no
     * sorting, filtering or shuffling. The caller therefore gets the entries in the order written
     * below, such as 💪 "Séances Gym" at 60 minutes first for "18 - 30 ans".
     */
    fun getLifeEquivalents(minutesSaved: Int, ageGroup: String): List<LifeActivity> {
        // Matching is exact, case-sensitive string equality. "Plus de 50 ans" has no branch of its
        // own, so it and any unrecognised label fall into else and get the forest-walk and museum
        // list. A label such as "18-30 ans" without spaces therefore gets the over-50 activities,
        // while the same label passed to getRandomNudge gets the 18–30 messages.
        val all = when (ageGroup) {
            "18 - 30 ans" -> listOf(
                LifeActivity("💪", "Séances Gym", 60),
                LifeActivity("💻", "Lignes de code", 120),
                LifeActivity("🥗", "Repas sains", 45),
                LifeActivity("✈️", "Week-ends planifiés", 180),
                LifeActivity("📕", "Livres de dev perso", 240),
                LifeActivity("😴", "Siestes récup", 20),
                LifeActivity("🤝", "Rencontres réelles", 10),
                LifeActivity("✍️", "Objectifs écrits", 15),
                LifeActivity("🧘", "Sessions Yoga", 20),
                LifeActivity("🎓", "Formations suivies", 90)
            )
            "31 - 50 ans" -> listOf(
                LifeActivity("🎲", "Jeux avec enfants", 45),
                LifeActivity("🛠️", "Bricolages", 120),
                LifeActivity("🪴", "Sessions jardinage", 60),
                LifeActivity("✉️", "Lettres écrites", 30),
                LifeActivity("🍳", "Recettes complexes", 90),
                LifeActivity("🚶", "Marches décompression", 30),
                LifeActivity("📰", "Journaux lus", 40),
                LifeActivity("💰", "Budgets gérés", 60),
                LifeActivity("☕", "Pauses terrasse", 30),
                LifeActivity("💑", "Discussions couple", 60)
            )
            "Moins de 18 ans" -> listOf(
                LifeActivity("🎸", "Riffs de guitare", 45),
                LifeActivity("📚", "Mangas lus", 20),
                LifeActivity("🛹", "Sessions skate", 90),
                LifeActivity("🌍", "Mots appris", 15),
                LifeActivity("🎮", "Niveaux de jeux", 60),
                LifeActivity("🎨", "Dessins créés", 60),
                LifeActivity("🗺️", "Explorations", 120),
                LifeActivity("📖", "Chapitres révisés", 40),
                LifeActivity("🗣️", "Discussions parents", 30),
                LifeActivity("🏋️", "Séances Muscu", 30)
            )
            else -> listOf(
                LifeActivity("🌲", "Marches forêt", 60),
                LifeActivity("📞", "Appels famille", 30),
                LifeActivity("📜", "Classiques lus", 120),
                LifeActivity("🏛️", "Visites musées", 180),
                LifeActivity("🖋️", "Pages de mémoires", 60),
                LifeActivity("🧩", "Mots croisés", 30),
                LifeActivity("🏡", "Soins maison", 60),
                LifeActivity("🎧", "Albums écoutés", 45),
                LifeActivity("🎓", "Savoirs transmis", 60),
                LifeActivity("🌅", "Contemplations", 20)
            )
        }
        // listOf builds a new read-only list on each call, so callers cannot change the catalog
        // through the result. Two calls with the same label return equal but separate lists.
        return all
    }

    /**
     * Thirty distinct adjectives, shared by generateIdentity and generateGroupName, and each is
     * drawn with equal probability. Several contain accented letters, such as "Éveillé" and
     * "Présent", so the generated names are not plain ASCII and their character count can differ
     * from their byte length in UTF-8.
     */
    private val adjectives = listOf(
        "Libre", "Zen", "Rebelle", "Éveillé", "Sauvage", "Lucide", "Vif", "Radical", "Profond",
        "Calme", "Indomptable", "Silencieux", "Alerte", "Pur", "Brut", "Mobile", "Présent", "Réel",
        "Franc", "Noble", "Fier", "Stable", "Serein", "Brave", "Hardi", "Agile", "Sage", "Solide",
        "Intense", "Vrai"
    )

    /**
     * Thirty entries but only twenty-eight distinct nouns, because "Horizon" and "Boussole" each
     * appear twice. random() therefore returns each of those two with probability 2/30 and every
     * other noun with 1/30. Removing a duplicate changes those odds and the number of distinct
     * identities.
     */
    private val nouns = listOf(
        "Sablier", "Boussole", "Forêt", "Plume", "Montagne", "Horizon", "Source", "Racines",
        "Silence", "Page", "Torrent", "Arbre", "Caillou", "Sommet", "Vent", "Terre", "Nuage",
        "Étincelle", "Horizon", "Rivage", "Sentier", "Graine", "Refuge", "Phare", "Echo",
        "Ambre", "Cristal", "Quartz", "Atlas", "Boussole"
    )

    /**
     * Builds a pseudonym of the form Adjective_Noun_NNN from three independent random draws. With
     * 30 adjectives, 28 distinct nouns and 1000 suffixes, there are 840,000 possible strings. Each
     * call ignores earlier results, so the same string can be returned more than once.
     */
    fun generateIdentity(): String {
        // random() uses Kotlin's default Random with no seed passed in, so results cannot be
        // reproduced from one run to the next. It would throw NoSuchElementException only if
        // adjectives were empty.
        val adj = adjectives.random()
        // The noun is drawn independently of the adjective, so any pairing can occur, including
        // one like "Calme_Torrent". Because of the repeated entries, a duplicated noun is twice as
        // likely as any other.
        val noun = nouns.random()
        // The range 0..999 includes both ends, and padStart left-fills with '0' to three
        // characters. So 7 becomes "007", 42 becomes "042" and 999 stays "999", which keeps the
        // suffix a fixed three characters wide.
        val num = (0..999).random().toString().padStart(3, '0')
        // Underscores join the three parts, for example "Zen_Phare_042". No adjective or noun
        // contains an underscore, so splitting the result on '_' always gives back exactly three
        // pieces, the last of which is three digits.
        return "${adj}_${noun}_$num"
    }

    /**
     * Produces a two-word label such as "Bastion Serein" from a random prefix and a random
     * adjective. With 6 prefixes and 30 adjectives there are 180 possible names, and repeats
     * across calls are possible since no earlier result is consulted.
     */
    fun generateGroupName(): String {
        // The prefix list is rebuilt on every call from six literals, each drawn with probability
        // 1/6. "Avant-poste" joins its two words with a hyphen, not a space, so the result still
        // splits on spaces into exactly two tokens.
        val prefix = listOf("Cellule", "Bastion", "Réseau", "Bunker", "Avant-poste", "Echo").random()
        // Uses the same adjective list as generateIdentity, so a group name and a member pseudonym
        // can share the same adjective.
        val adj = adjectives.random()
        // A single space separates the prefix from the adjective, and none of the adjectives
        // contains a space. A result like "Réseau Libre" therefore always has exactly one space in
        // it.
        return "$prefix $adj"
    }

    /**
     * Returns the twenty quests for an age group in ascending id order. Each Quest takes, in
     * order, an id, a title, a description, a "+N pts" label, a category and the integer N.
     * requiresPermission is passed only where it is true, and elsewhere Quest's default applies.
     * In every entry the label repeats the integer by hand, so a reward change means editing both,
     * such as 150 and "+150 pts" for quest 1. Ids run 1–20, 21–40, 41–60 and 61–80 by group, so
     * they never collide across groups.
     */
    fun getAllQuestsForAge(ageGroup: String): List<MainViewModel.Quest> {
        // Matching is the same exact comparison as in getLifeEquivalents, so "Plus de 50 ans" and
        // any unknown label both reach else. The categories are "Physique", "Social", "Mental",
        // "Système", "Créatif" and "Héritage". "Créatif" appears only once, in the under-18 list.
        // "Héritage" appears only in the 31–50 and over-50 lists.
        return when (ageGroup) {
            "Moins de 18 ans" -> listOf(
                MainViewModel.Quest(1, "Le Fantôme Numérique", "Sors marcher ou skater, sans ton téléphone. Disparaît du radar.", "+150 pts", "Physique", 150, requiresPermission = true),
                MainViewModel.Quest(2, "La Vraie Voix", "Appelle un pote en direct. Pas de SMS, pas de filtre.", "+120 pts", "Social", 120),
                MainViewModel.Quest(3, "Dopamine Reset", "Reste assis 15 min sans RIEN faire. Résiste au silence.", "+200 pts", "Mental", 200, requiresPermission = true),
                MainViewModel.Quest(4, "Sabotage GAFAM", "Désinstalle une app toxique pendant 24h.", "+250 pts", "Système", 250),
                MainViewModel.Quest(5, "Sprint de Liberté", "Cours 10 min sans musique ni écran. Sens tes muscles.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(6, "Regard Fixe", "Observe le monde pendant 10 min sur un banc.", "+100 pts", "Mental", 100, requiresPermission = true),
                MainViewModel.Quest(7, "Dessin Analogique", "Prends un papier et un stylo. Dessine quelque chose.", "+140 pts", "Créatif", 140),
                MainViewModel.Quest(8, "Audit Social", "Supprime 5 'amis' avec qui tu n'as pas parlé depuis 1 an.", "+150 pts", "Social", 150),
                MainViewModel.Quest(9, "Défi du Mirage", "Laisse ton téléphone dans une autre pièce pendant 1h.", "+300 pts", "Mental", 300, requiresPermission = true),
                MainViewModel.Quest(10, "Exploration Urbaine", "Trouve un endroit dans ta ville où tu n'es jamais allé.", "+200 pts", "Physique", 200, requiresPermission = true),
                MainViewModel.Quest(11, "Silence Radio", "Désactive TOUTES tes notifications pendant 2h.", "+250 pts", "Système", 250, requiresPermission = true),
                MainViewModel.Quest(12, "Lecture de Résistant", "Lis 10 pages d'un livre papier.", "+120 pts", "Mental", 120, requiresPermission = true),
                MainViewModel.Quest(13, "Photo Sans Filtre", "Prends une photo mentale d'un paysage. Pas de tel.", "+100 pts", "Mental", 100),
                MainViewModel.Quest(14, "Maitre de la Faim", "Attends 20 min avant de manger ton goûter, sans tel.", "+140 pts", "Mental", 140, requiresPermission = true),
                MainViewModel.Quest(15, "Duel Réel", "Fais un pierre-papier-ciseaux avec un humain.", "+50 pts", "Social", 50),
                MainViewModel.Quest(16, "Infiltration", "Va dans une librairie ou bibliothèque sans tel.", "+150 pts", "Physique", 150, requiresPermission = true),
                MainViewModel.Quest(17, "Nettoyage de Cerveau", "Efface l'historique de recherche de ton tel.", "+100 pts", "Système", 100),
                MainViewModel.Quest(18, "Marche du Rebelle", "Fais 1000 pas sans toucher ton écran.", "+150 pts", "Physique", 150, requiresPermission = true),
                MainViewModel.Quest(19, "Lien Perdu", "Demande à tes parents un souvenir de leur jeunesse.", "+140 pts", "Social", 140),
                MainViewModel.Quest(20, "Zéro Notification", "Supprime les pastilles rouges de tes apps.", "+100 pts", "Système", 100)
            )
            "18 - 30 ans" -> listOf(
                MainViewModel.Quest(21, "Surcharge Dopamine", "Sport intense (30 min) sans écran.", "+200 pts", "Physique", 200, requiresPermission = true),
                MainViewModel.Quest(22, "Mode Sniper", "Café avec un ami. Téléphone en mode avion.", "+250 pts", "Social", 250),
                MainViewModel.Quest(23, "Deep Work Brut", "45 min de focus total sur ton projet, tel au loin.", "+300 pts", "Mental", 300, requiresPermission = true),
                MainViewModel.Quest(24, "Audit Algorithmique", "Supprime 10 comptes polluants sur Instagram.", "+150 pts", "Système", 150),
                MainViewModel.Quest(25, "Tabula Rasa", "Désactive ton flux d'actualités pendant 1 jour.", "+400 pts", "Système", 400),
                MainViewModel.Quest(26, "Session Yoga", "20 min d'étirements sans tutoriel vidéo.", "+150 pts", "Physique", 150, requiresPermission = true),
                MainViewModel.Quest(27, "Écriture Libre", "Remplis une page de carnet avec tes pensées.", "+200 pts", "Mental", 200, requiresPermission = true),
                MainViewModel.Quest(28, "Cuisine de Survie", "Cuisiner un repas complexe sans regarder ton tel.", "+250 pts", "Mental", 250, requiresPermission = true),
                MainViewModel.Quest(29, "Rencontre Fortuite", "Engage une discussion de 1 min avec un commerçant.", "+150 pts", "Social", 150),
                MainViewModel.Quest(30, "Nocturne Intégrale", "Pas d'écran 1h avant de dormir.", "+300 pts", "Mental", 300, requiresPermission = true),
                MainViewModel.Quest(31, "Sprint Urbain", "Cours 5 km sans tracker GPS ni musique.", "+400 pts", "Physique", 400, requiresPermission = true),
                MainViewModel.Quest(32, "Nettoyage Mail", "Atteindre Inbox Zero manuellement.", "+200 pts", "Système", 200),
                MainViewModel.Quest(33, "Podcast Off", "Écoute tes propres pensées pendant ton trajet.", "+100 pts", "Mental", 100, requiresPermission = true),
                MainViewModel.Quest(34, "Appel de 30 min", "Prends des nouvelles d'un membre de ta famille.", "+250 pts", "Social", 250),
                MainViewModel.Quest(35, "Apprentissage Réel", "Lis 20 pages d'un livre d'apprentissage.", "+200 pts", "Mental", 200, requiresPermission = true),
                MainViewModel.Quest(36, "Marche de l'Aube", "Marche 20 min sans tel au réveil.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(37, "Défi du Restaurant", "Mange seul au resto sans sortir ton tel.", "+350 pts", "Mental", 350, requiresPermission = true),
                MainViewModel.Quest(38, "Zéro Pub", "Passe 1h sur ton tel sans cliquer sur une pub.", "+150 pts", "Système", 150, requiresPermission = true),
                MainViewModel.Quest(39, "Bricolage", "Répare quelque chose chez toi.", "+250 pts", "Mental", 250, requiresPermission = true),
                MainViewModel.Quest(40, "Détox du Soir", "Remplace Netflix par un jeu de société ou livre.", "+300 pts", "Social", 300, requiresPermission = true)
            )
            "31 - 50 ans" -> listOf(
                MainViewModel.Quest(41, "Décompression Passive", "Marche 15 min sans écouteurs. Reset nerveux.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(42, "Le Sanctuaire", "Repas entier sans aucun téléphone à table.", "+250 pts", "Social", 250, requiresPermission = true),
                MainViewModel.Quest(43, "Blackout Nocturne", "Téléphone hors de la chambre toute la nuit.", "+500 pts", "Mental", 500, requiresPermission = true),
                MainViewModel.Quest(44, "Filtre Parental Inversé", "Explique à tes enfants pourquoi tu poses ton tel.", "+300 pts", "Héritage", 300),
                MainViewModel.Quest(45, "Pause Jardinage", "15 min de contact avec la terre sans tel.", "+200 pts", "Physique", 200, requiresPermission = true),
                MainViewModel.Quest(46, "Courrier Papier", "Écris et poste une lettre à un proche.", "+350 pts", "Social", 350),
                MainViewModel.Quest(47, "Méditation Flash", "5 min de silence total au bureau.", "+150 pts", "Mental", 150, requiresPermission = true),
                MainViewModel.Quest(48, "Tri Numérique", "Désinstalle 5 apps que tu n'utilises plus.", "+200 pts", "Système", 200),
                MainViewModel.Quest(49, "Lecture de Fond", "Lis un article de presse papier en entier.", "+150 pts", "Mental", 150, requiresPermission = true),
                MainViewModel.Quest(50, "Marche de 30 min", "Marche active pour ton capital santé.", "+250 pts", "Physique", 250, requiresPermission = true),
                MainViewModel.Quest(51, "Soirée Radio", "Écoute la radio ou un disque sans écran.", "+200 pts", "Mental", 200, requiresPermission = true),
                MainViewModel.Quest(52, "Transmission", "Transmets une recette de famille par oral.", "+300 pts", "Héritage", 300),
                MainViewModel.Quest(53, "Zéro Email", "Ne regarde pas tes mails pro après 19h.", "+400 pts", "Système", 400, requiresPermission = true),
                MainViewModel.Quest(54, "Réveil Réel", "Achète/utilise un vrai réveil mécanique.", "+300 pts", "Mental", 300),
                MainViewModel.Quest(55, "Observation", "Assieds-toi en terrasse sans tel.", "+150 pts", "Social", 150, requiresPermission = true),
                MainViewModel.Quest(56, "Sport de Combat", "Fais 15 min de sport pour évacuer le stress.", "+200 pts", "Physique", 200, requiresPermission = true),
                MainViewModel.Quest(57, "Déclic Photos", "Regarde un vieil album photo papier.", "+200 pts", "Héritage", 200),
                MainViewModel.Quest(58, "Défi d'Attente", "Attends ton rendez-vous sans sortir ton tel.", "+180 pts", "Mental", 180, requiresPermission = true),
                MainViewModel.Quest(59, "Cuisine sans Tuto", "Cuisine un plat de mémoire.", "+250 pts", "Mental", 250, requiresPermission = true),
                MainViewModel.Quest(60, "Planification", "Écris ta liste de demain sur du papier.", "+150 pts", "Mental", 150)
            )
            else -> listOf( // Plus de 50 ans
                MainViewModel.Quest(61, "Mouvement Vital", "Marche active de 30 min sans écran.", "+200 pts", "Physique", 200, requiresPermission = true),
                MainViewModel.Quest(62, "Transmission Directe", "Appelle un proche pour raconter un souvenir.", "+250 pts", "Social", 250),
                MainViewModel.Quest(63, "Contemplation Pure", "Café devant la fenêtre pendant 15 min.", "+150 pts", "Mental", 150, requiresPermission = true),
                MainViewModel.Quest(64, "Archivage Réel", "Imprime 3 photos au lieu du tel.", "+200 pts", "Héritage", 200),
                MainViewModel.Quest(65, "Jardinage Actif", "20 min de soin aux plantes.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(66, "Lecture Classique", "Lis un chapitre d'un livre culte.", "+200 pts", "Mental", 200, requiresPermission = true),
                MainViewModel.Quest(67, "Écoute Sans Image", "Écoute une symphonie ou un opéra.", "+300 pts", "Mental", 300, requiresPermission = true),
                MainViewModel.Quest(68, "Lien Inter-G", "Apprends un jeu de cartes à un plus jeune.", "+350 pts", "Héritage", 350),
                MainViewModel.Quest(69, "Marche Calme", "15 min de marche lente en forêt/parc.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(70, "Petit Déjeuner Seul", "Mange ton repas sans journal ni tel.", "+150 pts", "Mental", 150, requiresPermission = true),
                MainViewModel.Quest(71, "Couture ou Travail Manuel", "Répare un vêtement ou objet.", "+250 pts", "Mental", 250, requiresPermission = true),
                MainViewModel.Quest(72, "Vraies Nouvelles", "Appelle un ami que tu n'as pas vu depuis 1 mois.", "+250 pts", "Social", 250),
                MainViewModel.Quest(73, "Récit de Vie", "Écris une page de tes mémoires.", "+400 pts", "Héritage", 400, requiresPermission = true),
                MainViewModel.Quest(74, "Sieste de Qualité", "Fais une sieste sans tel à proximité.", "+150 pts", "Mental", 150, requiresPermission = true),
                MainViewModel.Quest(75, "Course aux Courses", "Va faire tes courses sans liste sur tel.", "+150 pts", "Système", 150),
                MainViewModel.Quest(76, "Gym Douce", "20 min de gym sans écran.", "+180 pts", "Physique", 180, requiresPermission = true),
                MainViewModel.Quest(77, "Poésie", "Apprends un poème par cœur.", "+250 pts", "Mental", 250, requiresPermission = true),
                MainViewModel.Quest(78, "Visite Culturelle", "Va dans un musée sans tel.", "+400 pts", "Physique", 400, requiresPermission = true),
                MainViewModel.Quest(79, "Partage de Savoir", "Montre un savoir-faire à un voisin.", "+250 pts", "Social", 250),
                MainViewModel.Quest(80, "Détox Totale", "Éteins ton tel pendant 4h consécutives.", "+600 pts", "Système", 600, requiresPermission = true)
            )
        }
    }

    /**
     * Despite its name, this method does no shuffling or sampling and simply delegates to
     * getAllQuestsForAge. It returns the same twenty quests in the same order every time for a
     * given label, with the same else fallback to the over-50 list.
     */
    fun generateRandomQuests(ageGroup: String): List<MainViewModel.Quest> = getAllQuestsForAge(ageGroup)

    /**
     * Four fixed quests that do not depend on age group, each with requiresPermission = true.
     * Their ids, -1 to -4, are negative, which keeps them apart from the ids 1–80 used by the
     * age-group quests. Their rewards are 50, 60, 100 and 50, again repeated in the "+N pts"
     * labels. The descriptions mention motion sensors, screen-off time, notifications and Do Not
     * Disturb, but this class does not measure any of those.
     */
    fun getOnboardingQuests(): List<MainViewModel.Quest> = listOf(
        MainViewModel.Quest(-1, "Ancrage Physique", "Laisse ton téléphone immobile pendant 5 min. (Vérifié par capteurs de mouvement)", "+50 pts", "Physique", 50, requiresPermission = true),
        MainViewModel.Quest(-2, "Silence Visuel", "Ne rallume pas ton écran pendant 10 minutes. Résiste à l'appel de la lumière.", "+60 pts", "Mental", 60, requiresPermission = true),
        MainViewModel.Quest(-3, "Maître du Focus", "30 minutes sans ouvrir ou supprimer une seule notification. Ignore l'algorithme.", "+100 pts", "Système", 100, requiresPermission = true),
        MainViewModel.Quest(-4, "Silence Radio (NPD)", "Active le mode 'Ne pas déranger'. Ne laisse aucune vibration te distraire.", "+50 pts", "Système", 50, requiresPermission = true)
    )

    /**
     * Returns one message chosen uniformly from the list for the given age group. Each call is
     * independent, so the same message can come back on consecutive calls.
     */
    fun getRandomNudge(ageGroup: String): String {
        // A missing key falls back to the "18 - 30 ans" list, including a label that differs only
        // in spacing or case. The !! cannot throw while that key exists in nudgesByAgeGroup. If
        // the key were renamed or removed, every unknown label would throw NullPointerException
        // here.
        val list = nudgesByAgeGroup[ageGroup] ?: nudgesByAgeGroup["18 - 30 ans"]!!
        // random() throws NoSuchElementException on an empty list, so every list in the map must
        // keep at least one entry. With fifty entries, each message has a 1/50 chance per call.
        return list.random()
    }
}
