/*
 * Content kinds; both composite caches map every value to a backing cache.
 */
package bo.pic.android.media;

public enum MediaContentType {
    AVATAR_PROFILE, AVATAR_CHAT, AVATAR_CHAT_CLOVER_1_PETAL, AVATAR_CHAT_CLOVER_2_PETALS,
    AVATAR_CHAT_CLOVER_3_PETALS, AVATAR_CONTACTS_LIST,
    STATIC_SUGGESTION_CONTENT, ANIMATED_SUGGESTION_CONTENT, STATIC_CHAT_CONTENT,
    ANIMATED_CHAT_CONTENT
}
