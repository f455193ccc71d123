package de.norviza.android.libraries.userplatform;

/**
 * Bearbeitungsmodus eines Inhalts.
 */
public enum EEditMode {
    /**
     * Editing mode of a piece of content.
     */
    NEW,
    EDIT,
    EDIT_OR_DELETE
}
