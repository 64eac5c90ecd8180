/*
 * A town marker that adds a population value, held as a double and changeable through its setter,
 * to the inherited name and coordinates.
 */
package com.telnoro.snow.common.model;

public class Town extends BaseMarker {

	private double population;

	public Town() {
	}

	public Town(int id, String name, double population, double latitude,
			double longitude) {
		super(id, name, latitude, longitude);
		this.population = population;
	}

	public double getPopulation() {
		return population;
	}

	public void setPopulation(double population) {
		this.population = population;
	}

}
