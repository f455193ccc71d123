/*
 * Defines a fixed list of twenty fuel types, built once when the class loads. Each has an id, a
 * sort index, a type key, a display name and a minimum and maximum price. Entries with a baseType
 * name the type key of the plain grade they belong to, which is always "superplus" or "diesel".
 * Both of those are themselves entries in the list. Entries without a baseType stand alone,
 * including "diesel_bio" and "diesel_lkw".
 */
package de.cyrilin.localtops.tools;

import com.google.common.collect.ImmutableList;

import de.cyrilin.localtops.client.model.FuelType;

/** built-in fuel types with default price ranges */
public class FuelTypesFallback
{
	/**
	 * List order follows the ids "1" to "20", not sortIndex. sortIndex is not unique: ids "4" and
	 * "11" both use 1. Display names repeat as well, since ids "3" and "9" are both "Super plus",
	 * so only the type key tells such entries apart. Every entry's minPrice is below its maxPrice.
	 */
	public static final ImmutableList<FuelType> fallbackFuelTypes = ImmutableList.<FuelType>builder()
					.add(new FuelType.Modifiable().id("1").sortIndex(2).type("super").name("Super").minPrice(1.25).maxPrice(1.8))
					.add(new FuelType.Modifiable().id("2").sortIndex(3).type("supere10").name("Super E10").minPrice(1.25).maxPrice(1.8))
					.add(new FuelType.Modifiable().id("3").sortIndex(4).type("superplus").name("Super plus").minPrice(1.3).maxPrice(1.9))
					.add(new FuelType.Modifiable().id("4").sortIndex(1).type("diesel").name("Diesel").minPrice(1.2).maxPrice(1.6))
					.add(new FuelType.Modifiable().id("5").sortIndex(5).type("erdgas").name("Erdgas").minPrice(0.75).maxPrice(1.3))
					.add(new FuelType.Modifiable().id("6").sortIndex(6).type("autogas").name("Autogas").minPrice(0.5).maxPrice(1.0))
					.add(new FuelType.Modifiable().id("7").sortIndex(8).type("premium_superplus").name("Premium Super plus").minPrice(1.3).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("8").sortIndex(7).type("premium_diesel").name("Premium Diesel").minPrice(1.2).maxPrice(1.7).baseType("diesel"))
					.add(new FuelType.Modifiable().id("9").sortIndex(9).type("esso_super_plus").name("Super plus").minPrice(1.3).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("10").sortIndex(10).type("aral_ultimate_diesel").name("Ultimate Diesel").minPrice(1.2).maxPrice(1.7).baseType("diesel"))
					.add(new FuelType.Modifiable().id("11").sortIndex(1).type("aral_ultimate_102").name("Ultimate 102").minPrice(1.3).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("12").sortIndex(12).type("omv_maxmotion_diesel").name("Maxmotion Diesel").minPrice(1.2).maxPrice(1.7).baseType("diesel"))
					.add(new FuelType.Modifiable().id("13").sortIndex(13).type("total_excellium_diesel").name("Excellium Diesel").minPrice(1.2).maxPrice(1.7).baseType("diesel"))
					.add(new FuelType.Modifiable().id("14").sortIndex(14).type("total_excellium_superplus").name("Excellium Super plus").minPrice(1.3).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("15").sortIndex(16).type("shell_vpower_racing").name("V-Power Racing").minPrice(1.3).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("16").sortIndex(15).type("shell_vpower_diesel").name("V-Power Diesel").minPrice(1.2).maxPrice(1.7).baseType("diesel"))
					.add(new FuelType.Modifiable().id("17").sortIndex(17).type("omv_maxmotion_super_100").name("Maxmotion Super 100").minPrice(1.2).maxPrice(1.9).baseType("superplus"))
					.add(new FuelType.Modifiable().id("18").sortIndex(18).type("diesel_bio").name("Bio-Diesel").minPrice(1.0).maxPrice(1.6))
					.add(new FuelType.Modifiable().id("19").sortIndex(19).type("diesel_lkw").name("LKW Diesel").minPrice(1.0).maxPrice(1.6))
					.add(new FuelType.Modifiable().id("20").sortIndex(20).type("adblue").name("AdBlue").minPrice(0.5).maxPrice(2.0))
					.build();
}
