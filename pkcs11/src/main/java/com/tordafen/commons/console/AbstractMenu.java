package com.tordafen.commons.console;

/**
 * A console menu, shown by a {@link MenuRunner} while it is displayable.
 */
public abstract class AbstractMenu {

    /**
     * This starts true so a new menu shows. MenuRunner sets it false when the menu is left, so a
     * reused menu must be set displayable again.
     */
    private boolean displayable = true;

    public abstract String getTitle();

    public abstract Options createOptions();

    public abstract String getPrompt();

    public abstract Action createAction(Option option);

    public boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }
}
