/*
 * Value type for a named place with an address and coordinates. Equality and hashing use only
 * latitude and longitude, so two places at the same point are equal whatever their names or
 * addresses. hashCode agrees with equals.
 */
package com.drabevan.brejaapp.model;

public class Place
{
        private String name;
        private String address;
        private double latitude;
        private double longitude;

        public Place()
        {
        }

        public Place(String name, String address, double latitude, double longitude)
        {
                this.name = name;
                this.address = address;
                this.latitude = latitude;
                this.longitude = longitude;
        }

        public String getAddress()
        {
                return address;
        }

        public double getLatitude()
        {
                return latitude;
        }

        public double getLongitude()
        {
                return longitude;
        }

        public String getName()
        {
                return name;
        }

@Override
public boolean equals(Object obj)
{
                // The same reference is equal at once. Otherwise a null or an object of another
                // class is unequal before any field is read.
                if(this != obj)
{
                                if(obj == null || getClass() != obj.getClass())
{
                                                return false;
                                }
                                Place place = (Place)obj;
                                // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as
                                // different from -0.0, which matches the bit-based hashCode below.
                                if(Double.compare(place.latitude, latitude) != 0)
{
                                                return false;
                                }
                                if(Double.compare(place.longitude, longitude) != 0)
{
                                                return false;
                                }
                }
                return true;
}

@Override
public int hashCode()
{
                long l = Double.doubleToLongBits(latitude);
                // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves, as
                // Double.hashCode does. Latitude 0.0 has all-zero bits, so j is 0 and the result
                // is just the longitude's folded value.
                int j = (int)(l ^ l >>> 32);
                l = Double.doubleToLongBits(longitude);
                return j * 31 + (int)(l ^ l >>> 32);
}
}
