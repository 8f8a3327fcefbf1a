/*
 * Turns loosely shaped JSON from content endpoints into widget items, picks localized widget
 * strings and downloads, caches and rounds cover bitmaps. A response body goes through findList to
 * reach its item array. Then toWidgetArtworks or widgetArtworks keep only entries that yield both
 * an id (widgetContentId) and a cover URL (widgetCover). Cover URLs go to loadBitmap, which blocks
 * on the network and writes each decoded image unrounded into a cache file keyed by the URL.
 * loadCachedBitmap reads that same file, so it finds nothing for a URL until one loadBitmap call
 * for it has decoded successfully. Text lookups pick a language from a stored override or the
 * device locale, then fall back to English.
 */
package ai.selravex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tag shared by every log call in this file, so network, cache write and cache read messages can
 * be filtered together.
 */
private const val MORE_SHORT_WIDGET_LOG_TAG = "MoreShortWidget"
internal const val CARD_HEIGHT_DP = 164f
internal const val CARD_WIDTH_DP = 343f
internal const val CARD_SIDE_DP = 165f
private const val FORCE_EMPTY_WIDGET_STATE_FOR_TESTING = false

/**
 * Per-language key-to-text tables, keyed by the exact tags normalizeDesktopWidgetLanguage can
 * return. The "en" entry must stay present, because widgetText reads it with getValue, which
 * throws NoSuchElementException when the key is absent. CheckInDays values carry a {{days}}
 * placeholder that widgetSignInDays fills in.
 */
private val desktopWidgetTexts = mapOf(
    "en" to mapOf(
        "ContinueWatching" to "Continue Watching",
        "SignInReward" to "Sign-in Rewards",
        "CheckInDays" to "Checked in for {{days}} days",
        "Checkin" to "Check In",
        "AlreadyChecked" to "Already checked in",
        "MyList" to "My Drama",
        "hot" to "Hot",
        "NoRecommendation" to "No recommendation",
        "NoViewingHistory" to "No viewing history",
        "NoSavedContent" to "No saved content",
        "CheckOutHomepage" to "Check out the homepage",
        "GoHomepage" to "Go homepage",
    ),
    "zh-CN" to mapOf(
        "ContinueWatching" to "\u7ee7\u7eed\u89c2\u770b",
        "SignInReward" to "\u7b7e\u5230\u5956\u52b1",
        "CheckInDays" to "\u8fde\u7eed\u7b7e\u5230{{days}}\u5929",
        "Checkin" to "\u7b7e\u5230",
        "AlreadyChecked" to "\u5df2\u7b7e\u5230",
        "MyList" to "\u8ffd\u5267",
        "hot" to "\u7206\u5267",
        "NoRecommendation" to "\u6682\u65e0\u63a8\u8350",
        "NoViewingHistory" to "\u6682\u65e0\u89c2\u770b\u8bb0\u5f55",
        "NoSavedContent" to "\u6682\u65e0\u6536\u85cf\u5185\u5bb9",
        "CheckOutHomepage" to "\u53bb\u9996\u9875\u770b\u770b",
        "GoHomepage" to "\u53bb\u9996\u9875",
    ),
    "zh-TW" to mapOf(
        "ContinueWatching" to "\u7e7c\u7e8c\u89c0\u770b",
        "SignInReward" to "\u7c3d\u5230\u734e\u52f5",
        "CheckInDays" to "\u9023\u7e8c\u7c3d\u5230{{days}}\u5929",
        "Checkin" to "\u7c3d\u5230",
        "AlreadyChecked" to "\u5df2\u7c3d\u5230",
        "MyList" to "\u8ffd\u5287",
        "hot" to "\u7206\u5287",
        "NoRecommendation" to "\u66ab\u7121\u63a8\u85a6",
        "NoViewingHistory" to "\u66ab\u7121\u89c0\u770b\u7d00\u9304",
        "NoSavedContent" to "\u66ab\u7121\u6536\u85cf\u5167\u5bb9",
        "CheckOutHomepage" to "\u53bb\u9996\u9801\u770b\u770b",
        "GoHomepage" to "\u524d\u5f80\u9996\u9801",
    ),
    "fr" to mapOf(
        "ContinueWatching" to "Continuer",
        "SignInReward" to "R\u00e9compenses d'Enregistrement",
        "CheckInDays" to "Vous vous \u00eates enregistr\u00e9 pendant {{days}} jour(s)",
        "Checkin" to "Enregistrer",
        "AlreadyChecked" to "D\u00e9j\u00e0 Enregistr\u00e9",
        "MyList" to "Mes Suivis",
        "hot" to "Hot",
        "NoRecommendation" to "Aucune recommandation",
        "NoViewingHistory" to "Aucun historique",
        "NoSavedContent" to "Aucun contenu enregistr\u00e9",
        "CheckOutHomepage" to "D\u00e9couvrez la page d'accueil",
        "GoHomepage" to "Aller \u00e0 l'accueil",
    ),
    "pt" to mapOf(
        "ContinueWatching" to "Continuar assistindo",
        "SignInReward" to "Recompensas de Check-in",
        "CheckInDays" to "Check-in por {{days}} dias consecutivos",
        "Checkin" to "Check-in",
        "AlreadyChecked" to "J\u00e1 fez check-in",
        "MyList" to "Minha Lista",
        "hot" to "Em Alta",
        "NoRecommendation" to "Sem recomenda\u00e7\u00f5es",
        "NoViewingHistory" to "Sem hist\u00f3rico de visualiza\u00e7\u00e3o",
        "NoSavedContent" to "Sem conte\u00fado salvo",
        "CheckOutHomepage" to "Confira a p\u00e1gina inicial",
        "GoHomepage" to "Ir para a p\u00e1gina inicial",
    ),
    "es" to mapOf(
        "ContinueWatching" to "Seguir viendo",
        "SignInReward" to "Recompensas de check-in",
        "CheckInDays" to "Check-in por {{days}} d\u00edas consecutivos",
        "Checkin" to "Check-in",
        "AlreadyChecked" to "Check-in hecho",
        "MyList" to "Mi drama",
        "hot" to "Hot",
        "NoRecommendation" to "Sin recomendaciones",
        "NoViewingHistory" to "Sin historial de visualizaci\u00f3n",
        "NoSavedContent" to "Sin contenido guardado",
        "CheckOutHomepage" to "Visita la p\u00e1gina de inicio",
        "GoHomepage" to "Ir a inicio",
    ),
    "de" to mapOf(
        "ContinueWatching" to "Weiter ansehen",
        "SignInReward" to "Eincheck-Belohnungen",
        "CheckInDays" to "Eingecheckt f\u00fcr {{days}} Tag(e)",
        "Checkin" to "Einchecken",
        "AlreadyChecked" to "Eingecheckt",
        "MyList" to "Meine Dramen",
        "hot" to "Hei\u00df",
        "NoRecommendation" to "Keine Empfehlungen",
        "NoViewingHistory" to "Kein Wiedergabeverlauf",
        "NoSavedContent" to "Keine gespeicherten Inhalte",
        "CheckOutHomepage" to "Schau dir die Startseite an",
        "GoHomepage" to "Zur Startseite",
    ),
    "ja" to mapOf(
        "ContinueWatching" to "\u7d9a\u304d\u3092\u8996\u8074\u3059\u308b",
        "SignInReward" to "\u30b5\u30a4\u30f3\u30a4\u30f3\u5831\u916c",
        "CheckInDays" to "{{days}}\u65e5\u9593\u9023\u7d9a\u3067\u30b5\u30a4\u30f3\u30a4\u30f3",
        "Checkin" to "\u30b5\u30a4\u30f3\u30a4\u30f3",
        "AlreadyChecked" to "\u30b5\u30a4\u30f3\u30a4\u30f3\u6e08\u307f",
        "MyList" to "\u30de\u30a4\u30c9\u30e9\u30de",
        "hot" to "\u4eba\u6c17",
        "NoRecommendation" to "\u304a\u3059\u3059\u3081\u306f\u3042\u308a\u307e\u305b\u3093",
        "NoViewingHistory" to "\u8996\u8074\u5c65\u6b74\u306f\u3042\u308a\u307e\u305b\u3093",
        "NoSavedContent" to "\u4fdd\u5b58\u3057\u305f\u30b3\u30f3\u30c6\u30f3\u30c4\u306f\u3042\u308a\u307e\u305b\u3093",
        "CheckOutHomepage" to "\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u78ba\u8a8d",
        "GoHomepage" to "\u30db\u30fc\u30e0\u3078",
    ),
    "ko" to mapOf(
        "ContinueWatching" to "\uc774\uc5b4\ubcf4\uae30",
        "SignInReward" to "\ucd9c\uc11d \ubcf4\uc0c1",
        "CheckInDays" to "\uc5f0\uc18d {{days}}\uc77c\uac04 \ucd9c\uc11d\uccb4\ud06c",
        "Checkin" to "\ucd9c\uc11d\uccb4\ud06c",
        "AlreadyChecked" to "\ucd9c\uc11d\uccb4\ud06c \uc644\ub8cc",
        "MyList" to "\ub0b4 \ub4dc\ub77c\ub9c8",
        "hot" to "\ud56b\ud55c",
        "NoRecommendation" to "\ucd94\ucc9c \ucf58\ud150\uce20\uac00 \uc5c6\uc2b5\ub2c8\ub2e4",
        "NoViewingHistory" to "\uc2dc\uccad \uae30\ub85d\uc774 \uc5c6\uc2b5\ub2c8\ub2e4",
        "NoSavedContent" to "\uc800\uc7a5\ud55c \ucf58\ud150\uce20\uac00 \uc5c6\uc2b5\ub2c8\ub2e4",
        "CheckOutHomepage" to "\ud648\uc744 \ud655\uc778\ud574 \ubcf4\uc138\uc694",
        "GoHomepage" to "\ud648\uc73c\ub85c",
    ),
    "ru" to mapOf(
        "ContinueWatching" to "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440",
        "SignInReward" to "\u0411\u043e\u043d\u0443\u0441 \u0437\u0430 \u0432\u0445\u043e\u0434",
        "CheckInDays" to "\u0421\u0435\u0440\u0438\u044f \u0432\u0445\u043e\u0434\u043e\u0432: {{days}}",
        "Checkin" to "\u041e\u0442\u043c\u0435\u0442\u0438\u0442\u044c\u0441\u044f",
        "AlreadyChecked" to "\u041e\u0442\u043c\u0435\u0442\u0438\u043b\u0438\u0441\u044c",
        "MyList" to "\u041c\u043e\u0438 \u0441\u0435\u0440\u0438\u0430\u043b\u044b",
        "hot" to "\u0421\u0443\u043f\u0435\u0440\u0445\u0438\u0442\u044b",
        "NoRecommendation" to "\u041d\u0435\u0442 \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0430\u0446\u0438\u0439",
        "NoViewingHistory" to "\u041d\u0435\u0442 \u0438\u0441\u0442\u043e\u0440\u0438\u0438 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u043e\u0432",
        "NoSavedContent" to "\u041d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u043d\u0442\u0435\u043d\u0442\u0430",
        "CheckOutHomepage" to "\u041f\u0435\u0440\u0435\u0439\u0434\u0438\u0442\u0435 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u0443\u044e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443",
        "GoHomepage" to "\u041d\u0430 \u0433\u043b\u0430\u0432\u043d\u0443\u044e",
    ),
    "th" to mapOf(
        "ContinueWatching" to "\u0e14\u0e39\u0e15\u0e48\u0e2d",
        "SignInReward" to "\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e40\u0e0a\u0e47\u0e04\u0e0a\u0e37\u0e48\u0e2d",
        "CheckInDays" to "\u0e40\u0e0a\u0e47\u0e04\u0e2d\u0e34\u0e19\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07 {{days}} \u0e27\u0e31\u0e19",
        "Checkin" to "\u0e40\u0e0a\u0e47\u0e04\u0e2d\u0e34\u0e19",
        "AlreadyChecked" to "\u0e40\u0e0a\u0e47\u0e04\u0e2d\u0e34\u0e19\u0e41\u0e25\u0e49\u0e27",
        "MyList" to "\u0e0b\u0e35\u0e23\u0e35\u0e2a\u0e4c\u0e02\u0e2d\u0e07\u0e09\u0e31\u0e19",
        "hot" to "\u0e2e\u0e34\u0e15",
        "NoRecommendation" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e41\u0e19\u0e30\u0e19\u0e33",
        "NoViewingHistory" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e0a\u0e21",
        "NoSavedContent" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e19\u0e37\u0e49\u0e2d\u0e2b\u0e32\u0e17\u0e35\u0e48\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e27\u0e49",
        "CheckOutHomepage" to "\u0e14\u0e39\u0e17\u0e35\u0e48\u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01",
        "GoHomepage" to "\u0e44\u0e1b\u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01",
    ),
    "ar" to mapOf(
        "ContinueWatching" to "\u0648\u0627\u0635\u0644 \u0627\u0644\u0645\u0634\u0627\u0647\u062f\u0629",
        "SignInReward" to "\u0645\u0643\u0627\u0641\u0623\u0629 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062d\u0636\u0648\u0631",
        "CheckInDays" to "\u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062d\u0636\u0648\u0631 \u0644\u0645\u062f\u0629 {{days}} \u064a\u0648\u0645",
        "Checkin" to "\u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062d\u0636\u0648\u0631",
        "AlreadyChecked" to "\u062a\u0645 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062d\u0636\u0648\u0631",
        "MyList" to "\u0642\u0627\u0626\u0645\u062a\u064a",
        "hot" to "\u0631\u0627\u0626\u062c",
        "NoRecommendation" to "\u0644\u0627 \u062a\u0648\u062c\u062f \u062a\u0648\u0635\u064a\u0627\u062a",
        "NoViewingHistory" to "\u0644\u0627 \u064a\u0648\u062c\u062f \u0633\u062c\u0644 \u0645\u0634\u0627\u0647\u062f\u0629",
        "NoSavedContent" to "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u062d\u062a\u0648\u0649 \u0645\u062d\u0641\u0648\u0638",
        "CheckOutHomepage" to "\u062a\u0635\u0641\u062d \u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629",
        "GoHomepage" to "\u0625\u0644\u0649 \u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629",
    ),
    "id" to mapOf(
        "ContinueWatching" to "Continue Watching",
        "SignInReward" to "Sign-in Rewards",
        "CheckInDays" to "Checked in for {{days}} days",
        "Checkin" to "Check In",
        "AlreadyChecked" to "Already checked in",
        "MyList" to "My Drama",
        "hot" to "Hot",
        "NoRecommendation" to "Tidak ada rekomendasi",
        "NoViewingHistory" to "Tidak ada riwayat tontonan",
        "NoSavedContent" to "Tidak ada konten tersimpan",
        "CheckOutHomepage" to "Lihat beranda",
        "GoHomepage" to "Ke beranda",
    ),
)

/**
 * Empty-state texts, checked before desktopWidgetTexts. This table has no "id" entry, so
 * Indonesian lookups of these keys get the English text. Its keys must stay disjoint from those of
 * desktopWidgetTexts: a shared key would resolve to this table's English text before the localized
 * text in the other table was ever reached.
 */
private val desktopWidgetEmptyStateTexts = mapOf(
    "en" to mapOf(
        "NoWatchHistory" to "No viewing history",
        "NoRecommendContent" to "No recommended content",
        "NoFavorites" to "No favorites",
        "GoToHomePageView" to "Go to the homepage to view",
        "GoHome" to "Go to Home",
    ),
    "zh-CN" to mapOf(
        "NoWatchHistory" to "\u6682\u65e0\u89c2\u770b\u8bb0\u5f55",
        "NoRecommendContent" to "\u6682\u65e0\u63a8\u8350\u5185\u5bb9",
        "NoFavorites" to "\u6682\u65e0\u6536\u85cf\u5185\u5bb9",
        "GoToHomePageView" to "\u524d\u5f80\u9996\u9875\u67e5\u770b",
        "GoHome" to "\u53bb\u9996\u9875",
    ),
    "zh-TW" to mapOf(
        "NoWatchHistory" to "\u66ab\u7121\u89c0\u770b\u8a18\u9304",
        "NoRecommendContent" to "\u66ab\u7121\u63a8\u85a6\u5167\u5bb9",
        "NoFavorites" to "\u66ab\u7121\u6536\u85cf\u5167\u5bb9",
        "GoToHomePageView" to "\u524d\u5f80\u9996\u9801\u67e5\u770b",
        "GoHome" to "\u53bb\u9996\u9801",
    ),
    "fr" to mapOf(
        "NoWatchHistory" to "Aucun historique de visionnage",
        "NoRecommendContent" to "Aucun contenu recommand\u00e9",
        "NoFavorites" to "Aucun favori",
        "GoToHomePageView" to "Aller \u00e0 la page d\u2018accueil pour voir",
        "GoHome" to "Aller \u00e0 l'accueil",
    ),
    "pt" to mapOf(
        "NoWatchHistory" to "Nenhum hist\u00f3rico de visualiza\u00e7\u00e3o",
        "NoRecommendContent" to "Nenhum conte\u00fado recomendado",
        "NoFavorites" to "Nenhum favorito",
        "GoToHomePageView" to "Ir para a p\u00e1gina inicial para ver",
        "GoHome" to "Ir para a p\u00e1gina inicial",
    ),
    "es" to mapOf(
        "NoWatchHistory" to "No hay historial de visualizaci\u00f3n",
        "NoRecommendContent" to "No hay contenido recomendado",
        "NoFavorites" to "No hay favoritos",
        "GoToHomePageView" to "Ir a la p\u00e1gina de inicio para ver",
        "GoHome" to "Ir a inicio",
    ),
    "de" to mapOf(
        "NoWatchHistory" to "Kein Wiedergabeverlauf",
        "NoRecommendContent" to "Keine empfohlenen Inhalte",
        "NoFavorites" to "Keine Favoriten",
        "GoToHomePageView" to "Gehe zur Startseite, um anzusehen",
        "GoHome" to "Zur Startseite",
    ),
    "ja" to mapOf(
        "NoWatchHistory" to "\u8996\u8074\u5c65\u6b74\u304c\u3042\u308a\u307e\u305b\u3093",
        "NoRecommendContent" to "\u304a\u3059\u3059\u3081\u30b3\u30f3\u30c6\u30f3\u30c4\u306f\u3042\u308a\u307e\u305b\u3093",
        "NoFavorites" to "\u304a\u6c17\u306b\u5165\u308a\u304c\u3042\u308a\u307e\u305b\u3093",
        "GoToHomePageView" to "\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3067\u898b\u308b",
        "GoHome" to "\u30db\u30fc\u30e0\u3078",
    ),
    "ko" to mapOf(
        "NoWatchHistory" to "\uc2dc\uccad \uae30\ub85d \uc5c6\uc74c",
        "NoRecommendContent" to "\ucd94\ucc9c \ucf58\ud150\uce20 \uc5c6\uc74c",
        "NoFavorites" to "\uc990\uaca8\ucc3e\uae30 \uc5c6\uc74c",
        "GoToHomePageView" to "\ud648\ud398\uc774\uc9c0\uc5d0\uc11c \ubcf4\uae30",
        "GoHome" to "\ud648\uc73c\ub85c",
    ),
    "ru" to mapOf(
        "NoWatchHistory" to "\u041d\u0435\u0442 \u0438\u0441\u0442\u043e\u0440\u0438\u0438 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u043e\u0432",
        "NoRecommendContent" to "\u041d\u0435\u0442 \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c\u043e\u0433\u043e \u043a\u043e\u043d\u0442\u0435\u043d\u0442\u0430",
        "NoFavorites" to "\u041d\u0435\u0442 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e",
        "GoToHomePageView" to "\u041f\u0435\u0440\u0435\u0439\u0434\u0438\u0442\u0435 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u0443\u044e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0434\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430",
        "GoHome" to "\u041d\u0430 \u0433\u043b\u0430\u0432\u043d\u0443\u044e",
    ),
    "th" to mapOf(
        "NoWatchHistory" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e14\u0e39",
        "NoRecommendContent" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e19\u0e37\u0e49\u0e2d\u0e2b\u0e32\u0e41\u0e19\u0e30\u0e19\u0e33",
        "NoFavorites" to "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e42\u0e1b\u0e23\u0e14",
        "GoToHomePageView" to "\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e14\u0e39",
        "GoHome" to "\u0e44\u0e1b\u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01",
    ),
    "ar" to mapOf(
        "NoWatchHistory" to "\u0644\u0627 \u064a\u0648\u062c\u062f \u0633\u062c\u0644 \u0645\u0634\u0627\u0647\u062f\u0627\u062a",
        "NoRecommendContent" to "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u062d\u062a\u0648\u0649 \u0645\u0648\u0635\u0649 \u0628\u0647",
        "NoFavorites" to "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u0641\u0636\u0644\u0627\u062a",
        "GoToHomePageView" to "\u0627\u0646\u062a\u0642\u0644 \u0625\u0644\u0649 \u0627\u0644\u0635\u0641\u062d\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629 \u0644\u0644\u0639\u0631\u0636",
        "GoHome" to "\u0627\u0630\u0647\u0628 \u0625\u0644\u0649 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629",
    ),
)

// Wraps the value in single quotes, replacing each embedded single quote with an escaped sequence.
internal fun shellQuote(value: String): String = "'" + value.replace("'", "'\"'\"'") + "'"

/**
 * Maps any language tag or locale string onto one of the table keys. For example, "zh_Hant_TW"
 * becomes "zh-hant-tw" and then "zh-TW", "zh-Hans-CN" becomes "zh-CN", "pt-BR" becomes "pt", and
 * "nl-NL" becomes "en".
 */
private fun normalizeDesktopWidgetLanguage(value: String): String {
    // Lowercasing with Locale.US keeps the result independent of the device locale, and swapping
    // underscores lets both "zh_CN" and "zh-CN" forms match.
    val normalized = value.lowercase(Locale.US).replace('_', '-')
    // Chinese is handled before the prefix split because both script variants share the "zh"
    // prefix. The checks are plain substring tests anywhere in the tag, and a bare "zh" has none
    // of the markers, so it ends up as "zh-TW".
    if (normalized.startsWith("zh")) {
        return if (normalized.contains("hans") || normalized.contains("cn") || normalized.contains("sg")) {
            "zh-CN"
        } else {
            "zh-TW"
        }
    }
    val prefix = normalized.substringBefore('-')
    // Only the first subtag decides the result. Any language missing from this set, including an
    // empty input, falls back to "en".
    return if (prefix in setOf("en", "es", "fr", "pt", "de", "ar", "ru", "ko", "ja", "id", "th")) prefix else "en"
}

// Looks up the empty-state texts first, then the general widget texts, each with an English fallback.
internal fun Context.widgetText(key: String, fallback: String): String {
    // A stored override wins over the device locale whenever it is neither null nor blank.
    val languageOverride = MoreShortWidgetDataStore.readLanguageOverride(this)
    val language = if (!languageOverride.isNullOrBlank()) {
        normalizeDesktopWidgetLanguage(languageOverride)
    } else {
        // toLanguageTag yields a hyphenated BCP 47 tag such as "zh-Hant-TW", which the normalizer
        // then lowercases and maps.
        normalizeDesktopWidgetLanguage(Locale.getDefault().toLanguageTag())
    }
    // Lookup order is: the localized empty-state text, English empty-state text, localized general
    // text, English general text, and finally the caller's fallback. For language "fr", "GoHome"
    // resolves in the first step, "ContinueWatching" misses both empty-state steps and resolves in
    // the third, and an unknown key returns the fallback unchanged.
    return desktopWidgetEmptyStateTexts[language]?.get(key)
        ?: desktopWidgetEmptyStateTexts["en"]?.get(key)
        ?: desktopWidgetTexts[language]?.get(key)
        ?: desktopWidgetTexts.getValue("en")[key]
        ?: fallback
}

internal fun Context.widgetSignInDays(days: Int): String {
    // String.replace substitutes every occurrence of the placeholder. For example, days = 7 turns
    // the English template into "Checked in for 7 days". The literal template is used only when
    // neither table has the key.
    return widgetText("CheckInDays", "Checked in for {{days}} days").replace("{{days}}", days.toString())
}

/**
 * Returns the first array found under a fixed sequence of keys, so "list" wins over "items" when
 * both exist. When "data" holds an object instead of an array, the search repeats inside it. For
 * example, {"data":{"records":[...]}} returns the records array. When nothing matches, the result
 * is a new empty array, so callers can iterate without null checks.
 */
internal fun JSONObject.findList(): JSONArray {
    // optJSONArray returns null when a key is absent or holds a non-array, so each step either
    // returns or moves on to the next key.
    optJSONArray("list")?.let { return it }
    optJSONArray("items")?.let { return it }
    optJSONArray("records")?.let { return it }
    optJSONArray("short_tv")?.let { return it }
    optJSONArray("recommend_list")?.let { return it }
    optJSONArray("data")?.let { return it }
    // Reached only when "data" is not an array. Recursion goes one level deeper for each nested
    // "data" object.
    optJSONObject("data")?.let { return it.findList() }
    return JSONArray()
}

/**
 * Takes the first non-blank candidate in the listed order. Missing keys give empty strings from
 * optString, and numbers come back as their text. For example, {"tv_id":"","data_id":"42"} yields
 * "42". A nested video.tv_id outranks the top-level "id", while video.id is tried last. The result
 * is empty when no candidate has text.
 */
internal fun JSONObject.widgetContentId(): String {
    val video = optJSONObject("video")
    return listOf(
        optString("tv_id"),
        optString("data_id"),
        video?.optString("tv_id").orEmpty(),
        optString("id"),
        video?.optString("id").orEmpty(),
    ).firstOrNull { it.isNotBlank() }.orEmpty()
}

/**
 * Top-level cover keys are tried before the nested video object, and the nested ebook object is
 * tried last. The result is empty when no candidate is present, and callers treat that as "skip
 * this item".
 */
internal fun JSONObject.widgetCover(): String {
    val video = optJSONObject("video")
    val ebook = optJSONObject("ebook")
    return listOf(
        optString("cover"),
        optString("tv_cover"),
        optString("cover_url"),
        video?.optString("cover").orEmpty(),
        video?.optString("tv_cover").orEmpty(),
        ebook?.optString("cover").orEmpty(),
    ).firstOrNull { it.isNotBlank() }.orEmpty()
}

/**
 * Top-level title fields come first, then the video fields, then the ebook fields. An empty result
 * is allowed, and toWidgetArtworks stores it as is.
 */
internal fun JSONObject.widgetTitle(): String {
    val video = optJSONObject("video")
    val ebook = optJSONObject("ebook")
    return listOf(
        optString("title"),
        optString("tv_title"),
        optString("language_title"),
        optString("language_title_key_desc"),
        video?.optString("title").orEmpty(),
        video?.optString("tv_title").orEmpty(),
        video?.optString("language_title_key_desc").orEmpty(),
        ebook?.optString("title").orEmpty(),
        ebook?.optString("language_title_key_desc").orEmpty(),
    ).firstOrNull { it.isNotBlank() }.orEmpty()
}

/**
 * Builds a new array of {cover, id, title} objects in source order. There is no cap on the count,
 * unlike widgetArtworks.
 */
internal fun JSONArray.toWidgetArtworks(): JSONArray {
    val result = JSONArray()
    for (index in 0 until length()) {
        // Entries that are not JSON objects, such as strings or nulls, are skipped instead of
        // failing the whole list.
        val obj = optJSONObject(index) ?: continue
        val id = obj.widgetContentId()
        val cover = obj.widgetCover()
        // An item is kept only when it has both an id and a cover. A missing title does not
        // exclude it.
        if (id.isNotBlank() && cover.isNotBlank()) {
            result.put(
                JSONObject()
                    .put("cover", cover)
                    .put("id", id)
                    .put("title", obj.widgetTitle())
            )
        }
    }
    return result
}

/**
 * The first matching rule decides the type, so the short_film checks beat the ebook checks. For
 * example, {"type":"ebook","data_type":"short_film"} yields "short_film". drama_type defaults to
 * -1, so a missing field never counts as 2, and anything unmatched is "video".
 */
internal fun JSONObject.widgetContinueWatchingContentType(): String {
    return when {
        optString("data_type") == "short_film" -> "short_film"
        optString("type") == "short_film" -> "short_film"
        optString("type") == "ebook" -> "ebook"
        optInt("drama_type", -1) == 2 -> "ebook"
        else -> "video"
    }
}

/**
 * Chooses the id fields by the type from widgetContinueWatchingContentType, then returns the first
 * non-blank value, or empty. Any type string other than "ebook" or "short_film" uses the video
 * list.
 */
internal fun JSONObject.widgetContinueWatchingContentId(contentType: String): String {
    val ebook = optJSONObject("ebook")
    // Only the ebook branch looks inside a nested ebook object, and it tries that id last.
    return (if (contentType == "ebook") {
        listOf(
            optString("book_id"),
            optString("data_id"),
            optString("history_id"),
            optString("tv_id"),
            optString("id"),
            ebook?.optString("id").orEmpty(),
        )
    } else if (contentType == "short_film") {
        // For example, {"short_film_id":"","data_id":"9"} yields "9".
        listOf(
            optString("short_film_id"),
            optString("data_id"),
            optString("history_id"),
            optString("id"),
        )
    } else {
        // Video items prefer "tv_id", matching the first candidate that widgetContentId tries.
        listOf(
            optString("tv_id"),
            optString("data_id"),
            optString("history_id"),
            optString("id"),
        )
    }).firstOrNull { it.isNotBlank() }.orEmpty()
}

/**
 * Looks at no more than the first four array positions, not the first four valid items. For
 * example, a six-item array whose second item lacks a cover yields three artworks, and items five
 * and six are never examined.
 */
internal fun JSONArray.widgetArtworks(): List<WidgetArtwork> {
    return (0 until minOf(length(), 4)).mapNotNull { index ->
        val obj = optJSONObject(index) ?: return@mapNotNull null
        val id = obj.widgetContentId()
        val cover = obj.widgetCover()
        if (id.isBlank() || cover.isBlank()) null else WidgetArtwork(id, cover)
    }
}

/**
 * Converts the dp radius to pixels with the display density. For example, 12 dp at density 3.0
 * gives a 36 px radius. The output has the same pixel size as the source, starts fully transparent
 * and ends with transparent corners. The source bitmap is left untouched.
 */
private fun roundedBitmap(context: Context, bitmap: Bitmap, cornerRadiusDp: Float): Bitmap {
    val radius = cornerRadiusDp * context.resources.displayMetrics.density
    val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    // Paints an opaque rounded-rectangle mask first. This ordering is required: SRC_IN keeps
    // source pixels only where the destination already has alpha, so drawing the bitmap before the
    // mask would leave an empty image.
    canvas.drawRoundRect(rect, radius, radius, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    // With SRC_IN active, the cover is scaled into the full rect and shows only inside the mask.
    canvas.drawBitmap(bitmap, null, rect, paint)
    paint.xfermode = null
    return output
}

/**
 * Downloads and decodes an image synchronously on the calling thread. Every failure returns null:
 * timeouts, HTTP errors that make inputStream throw, and main-thread network exceptions are all
 * caught and logged. The unrounded decode is cached, so loadCachedBitmap can apply any radius
 * later. Undecodable data gives a null bitmap, which skips both caching and rounding.
 */
internal fun loadBitmap(context: Context, url: String, cornerRadiusDp: Float = 0f): Bitmap? {
    return runCatching {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            // Connecting and reading each get 8000 ms before the attempt throws and ends up in
            // onFailure.
            connectTimeout = 8000
            readTimeout = 8000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "MoreShortWidget")
        }
        val bitmap = try {
            // use closes the stream whether decoding succeeds or throws.
            connection.inputStream.use { stream -> BitmapFactory.decodeStream(stream) }
        } catch (e: Exception) {
            // Lets go of the socket and the unread error body before the failure is logged.
            connection.disconnect()
            throw e
        }
        // This runs after the body has been read, so responseCode and contentLength reuse the
        // finished response. A failed decode logs "nullxnull" for the size.
        Log.i(MORE_SHORT_WIDGET_LOG_TAG, "cover loaded code=${connection.responseCode} bytes=${connection.contentLength} size=${bitmap?.width}x${bitmap?.height}")
        bitmap?.let { source ->
            saveCachedBitmap(context, url, source)
            // A radius of zero or below returns the decoded bitmap itself, unrounded.
            if (cornerRadiusDp > 0f) roundedBitmap(context, source, cornerRadiusDp) else source
        }
    }.onFailure {
        // The URL is logged in full alongside the exception.
        Log.w(MORE_SHORT_WIDGET_LOG_TAG, "cover load failed url=$url", it)
    }.getOrNull()
}

private fun widgetBitmapCacheFile(context: Context, url: String): File {
    // The subdirectory under the app cache dir is created on first use. If mkdirs fails, the later
    // write fails too, and saveCachedBitmap logs that failure.
    val directory = File(context.cacheDir, "more_short_widget_images").apply { if (!exists()) mkdirs() }
    // The file name is the URL's String.hashCode, so the same URL always maps to the same file. A
    // negative hash produces a name that starts with a minus sign.
    return File(directory, "${url.hashCode()}.png")
}

/**
 * Errors are logged and swallowed, so a failed cache write never turns a successful download into
 * a failure.
 */
private fun saveCachedBitmap(context: Context, url: String, bitmap: Bitmap) {
    runCatching {
        widgetBitmapCacheFile(context, url).outputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
    }.onFailure {
        Log.w(MORE_SHORT_WIDGET_LOG_TAG, "cover cache write failed", it)
    }
}

/**
 * Reads the file that saveCachedBitmap wrote for the same URL. A missing or undecodable file makes
 * decodeFile return null, which comes back without a log line. Rounding is redone on every read,
 * so each caller can pick its own radius.
 */
internal fun loadCachedBitmap(context: Context, url: String, cornerRadiusDp: Float = 0f): Bitmap? {
    return runCatching {
        val bitmap = BitmapFactory.decodeFile(widgetBitmapCacheFile(context, url).absolutePath)
        // As in loadBitmap, a radius of zero or below returns the decoded image unrounded.
        if (bitmap != null && cornerRadiusDp > 0f) roundedBitmap(context, bitmap, cornerRadiusDp) else bitmap
    }.onFailure {
        Log.w(MORE_SHORT_WIDGET_LOG_TAG, "cover cache read failed", it)
    }.getOrNull()
}
