/*
 * Holds a movie product's producers, directors, cast, three groups of files and a last checked
 * file, on top of what Product holds. Field names are mapped to JSON keys through Gson's
 * SerializedName, and the class is marked for Parceler. The constructor starts the three file
 * lists empty, but setters, JSON parsing or parceling can replace them with null, so each
 * has-check tests for null as well as emptiness. hasProductFiles combines the three checks.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * The fields are private and there is no parcel constructor, so Movie$$Parcelable reaches them by
 * reflection using their names as strings; renaming a field breaks that lookup.
 */
@Parcel
public class Movie extends Product
{

	@SerializedName("movie_producer")
	private List<Person> movieProducers;

	@SerializedName("director")
	private List<Person> movieDirectors;

	@SerializedName("cast")
	private List<Person> movieCast;

	@SerializedName("files")
	private List<ProductFile> movieProductFiles;

	/**
	 * This field has no SerializedName, so its JSON key follows Gson's naming policy instead of a
	 * fixed name.
	 */
	private List<ProductFile> musicProductFiles;

	@SerializedName("generic_files")
	private List<ProductFile> genericProductFiles;

	@SerializedName("last_checked_file")
	private LastCheckedFile lastCheckedFile;

	/**
	 * Only the three file lists start empty. movieProducers, movieDirectors, movieCast and
	 * lastCheckedFile start null, so their getters may return null.
	 */
	public Movie()
	{
		movieProductFiles = new ArrayList<ProductFile>();
		musicProductFiles = new ArrayList<ProductFile>();
		genericProductFiles = new ArrayList<ProductFile>();
	}

	public List<Person> getMovieProducers()
	{
		return movieProducers;
	}

	public void setMovieProducers(List<Person> movieProducers)
	{
		this.movieProducers = movieProducers;
	}



	public List<Person> getMovieDirectors()
	{
		return movieDirectors;
	}

	public void setMovieDirectors(List<Person> movieDirectors)
	{
		this.movieDirectors = movieDirectors;
	}

	public List<Person> getMovieCast()
	{
		return movieCast;
	}

	public void setMovieCast(List<Person> movieCast)
	{
		this.movieCast = movieCast;
	}

	public List<ProductFile> getMovieProductFiles()
	{
		return movieProductFiles;
	}

	public void setMovieProductFiles(List<ProductFile> movieProductFiles)
	{
		this.movieProductFiles = movieProductFiles;
	}

	public LastCheckedFile getLastCheckedFile()
	{
		return lastCheckedFile;
	}

	public void setLastCheckedFile(LastCheckedFile lastCheckedFile)
	{
		this.lastCheckedFile = lastCheckedFile;
	}

	public List<ProductFile> getGenericProductFiles()
	{
		return genericProductFiles;
	}

	public void setGenericProductFiles(List<ProductFile> genericProductFiles)
	{
		this.genericProductFiles = genericProductFiles;
	}

	public List<ProductFile> getMusicProductFiles()
	{
		return musicProductFiles;
	}

	public void setMusicProductFiles(List<ProductFile> musicProductFiles)
	{
		this.musicProductFiles = musicProductFiles;
	}

	/**
	 * Only Movie's own fields are printed; none of Product's fields appear.
	 */
	@Override
	public String toString()
	{
		return "Movie{" +
				"movieProducers=" + movieProducers +
				", movieDirectors=" + movieDirectors +
				", movieCast=" + movieCast +
				", movieProductFiles=" + movieProductFiles +
				", musicProductFiles=" + musicProductFiles +
				", genericProductFiles=" + genericProductFiles +
				", lastCheckedFile=" + lastCheckedFile +
				'}';
	}

	/**
	 * If the movie has any attached files
	 *
	 * @return true if Movie has product files
	 */
	public boolean hasMovieProductFiles()
	{
		return (movieProductFiles != null && !movieProductFiles.isEmpty());
	}

	/**
	 * If the movie has any generic attached files
	 *
	 * @return true if Movie has generic product files
	 */
	public boolean hasGenericProductFiles()
	{
		return (genericProductFiles != null && !genericProductFiles.isEmpty());
	}

	/**
	 * If the movie has any attached files that are music
	 *
	 * @return true if Movie has product files
	 */
	public boolean hasMusicProductFiles()
	{
		return (musicProductFiles != null && !musicProductFiles.isEmpty());
	}

	/**
	 * If the movie has any files of any kind
	 * @return true if Movie has product files
	 */
	public boolean hasProductFiles() {
		// Stops at the first list with an entry. For example, with generic files empty and one
		// music file, it returns true without checking the movie files.
		return  hasGenericProductFiles() || hasMusicProductFiles() || hasMovieProductFiles();
	}

}
