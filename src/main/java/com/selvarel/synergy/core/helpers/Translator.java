/*
 * Looks up display labels by identifier in a replaceable map, falling back to the caller's own
 * label.
 */
package com.selvarel.synergy.core.helpers;

import java.util.HashMap;
import java.util.Map;

public class Translator {

	private static final Translator instance = new Translator();
	private Map<String, String> translations = new HashMap<String, String>();

	private Translator() {
	}

	public static Translator getInstance() {
		return instance;
	}

	public String markUntranslated(final String source) {
		return "*" + source;
	}

	public String translate(final String identifier, final String originalLabel) {
		String translatedLabel;

		// An absent identifier or an empty mapped label both return originalLabel, e.g.
		// translate("35708", "Please select") gives Please select until a non-empty entry exists.
		if (translations.containsKey(identifier)) {
			translatedLabel = translations.get(identifier);

			if (translatedLabel.isEmpty()) {
				return originalLabel;
			} else {
				return translatedLabel;
			}
		} else {
			return originalLabel;
		}
	}

	public String identity(final String label) {
		return label;
	}

	public Map<String, String> getTranslations() {
        return translations;
    }

    /**
     * Keeps the given map itself, which getTranslations then returns.
     */
    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }

}
