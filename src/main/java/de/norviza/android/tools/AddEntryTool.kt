package de.norviza.android.tools

import de.cyrilin.app.androidlog.Log

/**
 * Stellt die Logik bereit um die Mobilwebseiten vom Eintragsservice korrekt zu öffnen.
 */
object AddEntryTool {
    /**
     * Erzeugt eine URL für Anfragen an den Eintragsservice.
     * @param isAdd Zeigt an ob ein Eintrag hinzugefügt wird.
     * @param id ID des betroffenen Eintrags, wenn es sich um einen Report handelt.
     * @param own Zeigt an ob es sich um einen eigenen Eintrag handelt, wenn es sich um einen Report handelt.
     * @return Gibt die erzeugte URL als String zurück.
     */
    fun buildUserFeedBackURL(isAdd: Boolean, id: String, own: Boolean): String {
        val buffer = StringBuilder()
        if (isAdd) {
            buffer.append("https://entry-service.example/eintragservice/add/")
            buffer.append("?context=mobile.app.android")
        } else {
            val isOwnString = if (own) "true" else "false"
            buffer.append("https://entry-service.example/eintragservice/report/")
            // The id is inserted as given, without URL encoding.
            buffer.append("$id/")
            buffer.append("?context=mobile.app.android")
            buffer.append("&own=$isOwnString")
        }
        Log.info("IOUtils", "{}", Log.string { "$buffer" })
        return buffer.toString()
    }
}
