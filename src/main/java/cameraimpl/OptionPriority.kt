package cameraimpl

/** Stronger priorities come first. */
enum class OptionPriority {
    HIGH_PRIORITY_REQUIRED,
    OPTIONAL
}
