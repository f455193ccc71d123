/*
 * Holds one completion entry: its text, a type tag and the last access time. Neither constructor
 * leaves a field null; the defaults are type Name, empty text and the current time.
 */
package de.norviza.android.data

import java.sql.Timestamp

class WordCompletion {
    @get:JvmName("getmLastAccess")
    @set:JvmName("setmLastAccess")
    var mLastAccess: Timestamp?

    @get:JvmName("getmText")
    @set:JvmName("setmText")
    var mText: String?

    @get:JvmName("getmTextType")
    @set:JvmName("setmTextType")
    var mTextType: String?

    /**
     * Default Konstruktor
     */
    constructor() {
        mTextType = "Name" //$NON-NLS-1$
        mText = ""
        mLastAccess = Timestamp(System.currentTimeMillis())
    }

    /**
     * Konstruktor mit Werten
     */
    constructor(textType: String?, text: String?, lastAccess: Timestamp?) {
        // A null or empty type also becomes Name, while empty text is kept as given.
        mTextType = if (textType.isNullOrEmpty()) "Name" else textType
        mText = if (text != null) text else ""
        mLastAccess = if (lastAccess != null) lastAccess else Timestamp(
                System.currentTimeMillis())
    }
}
