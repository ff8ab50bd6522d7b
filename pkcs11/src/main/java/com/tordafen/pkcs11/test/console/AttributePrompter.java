package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ValidationUtils;
import com.tordafen.commons.utils.predicate.TriState;
import com.tordafen.pkcs11.objects.template.AttributeValue;

/**
 * Reads attribute values from the console. A FALSE state skips the prompt and returns null; a TRUE
 * state requires a non-empty value until the input ends.
 */
public class AttributePrompter
{
    private ConsoleIO consoleIO;

    public AttributePrompter(ConsoleIO consoleIO)
    {
        super();
        this.consoleIO = consoleIO;
    }

    public String prompt(String attributeName, AttributeValue value)
    {
        // Shows the attribute's current value as the default, so value must not be null in this
        // overload.
        return prompt(attributeName, value, value.getValue());
    }

    @SuppressWarnings("boxing")
	public String prompt(String attributeName, AttributeValue value, String defaultValue)
    {
        String promptedValue = null;
        if (value != null)
        {
            TriState state = value.getState();
            if (state != TriState.FALSE)
            {
                String promptText =
                    attributeName + " [" + defaultValue + "]" + ConsoleMessages.getMessage("Grammar.Colon");
                String answer;
                do
                {
                    consoleIO.getOut().print(promptText);
                    answer = consoleIO.getIn().readLine();
                    promptedValue = answer;
                    if (isValueIncorrect(state, promptedValue))
                    {
                        // An empty answer takes the default. The loop repeats only when that
                        // default is itself empty and the state is TRUE, and not at the end of
                        // input (null answer), where no other answer can come.
                        promptedValue = defaultValue;
                    }
                }
                while (answer != null && isValueIncorrect(state, promptedValue));
            }
        }
        // Null when value is null or its state is FALSE. In a non-required state, an empty answer
        // is returned as it is.
        return promptedValue;
    }

    private boolean isValueIncorrect(TriState state, String promptedValue)
    {
        return state == TriState.TRUE && ValidationUtils.isStringNullOrEmpty(promptedValue);
    }
}
