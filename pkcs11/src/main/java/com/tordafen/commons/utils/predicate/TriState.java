package com.tordafen.commons.utils.predicate;

/**
 * A three-valued state: true, false, or either.
 */
public enum TriState {
    /**
     * TRUE_OR_FALSE places no constraint: either value matches.
     */
    TRUE, FALSE, TRUE_OR_FALSE
}
