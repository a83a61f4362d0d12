/*
 * Groups seven empty nested static classes under one outer class; none declares any member.
 */
package com.selvarel.synergy.core.helpers;

@SuppressWarnings("ucd")
public class Enums {

	public static class AppName {
	}

	public static class ProcessFlowMode {
	}

	public static class EntityType {
	}

	public static class PrefillMode {
	}

	public static class Mandatory {
	}

	public static class AllowedCard {
	}

	public static class ComingFrom {
	}

}
