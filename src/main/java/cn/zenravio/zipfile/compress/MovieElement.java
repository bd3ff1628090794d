/*
 * Defines an action element tagged "Movie" whose value is stored under the movie-value key of its
 * dictionary.
 */
package cn.zenravio.zipfile.compress;

public class MovieElement extends ActionElement {
    public static final String MOVIE_TYPE = "Movie";

    @Deprecated
    public void setMovieValue(String val) {
        this.dictionary.setString(PdfKeys.MOVIE_VALUE, val);
    }

    @Deprecated
    public String getMovieValue() {
        return this.dictionary.getString(PdfKeys.MOVIE_VALUE);
    }

    /**
     * Only this constructor sets the name; the dictionary form keeps whatever the dictionary
     * holds.
     */
    public MovieElement() {
        setName(MOVIE_TYPE);
    }

    public MovieElement(PdfDictionary dic) {
        super(dic);
    }
}
