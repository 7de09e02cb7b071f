package feedback

/** Feedback users read the clients' feedback; clients read everyone's. */
enum class UserType {
    /**
     * Clients read everyone's feedback, the widest reading of the two.
     */
    CLIENT,
    FEEDBACK_USER,
}
