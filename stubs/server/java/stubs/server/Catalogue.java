// Stands in for the server's fixed catalogue (anime list, genre list) and for Giphy's GIF
// library: a few made-up entries, with 1x1 GIFs generated in code as their pictures.
package stubs.server;

final class Catalogue {
  private Catalogue() {
  }

  /** Keys follow AnimeModel / GenreListModel; gifs are matched by title and tags. rgb: picture colour. */
  static final String JSON = """
      {
        "genres": [
          {"genre_id": 1, "genre_title": "Action"}, {"genre_id": 2, "genre_title": "Comedy"},
          {"genre_id": 3, "genre_title": "Drama"}, {"genre_id": 4, "genre_title": "Fantasy"}
        ],
        "anime": [
          {"anime_id": 1, "anime_title": "Stub Blade", "genres": "Action,Fantasy", "release_date": "2020-04-01",
           "anime_description": "Placeholder entry one.", "anime_popularity": 50, "rgb": "cc3333"},
          {"anime_id": 2, "anime_title": "Test Pattern Club", "genres": "Comedy", "release_date": "2021-01-10",
           "anime_description": "Placeholder entry two.", "anime_popularity": 40, "rgb": "33aa55"},
          {"anime_id": 3, "anime_title": "Orbit of Mocks", "genres": "Drama", "release_date": "2019-07-07",
           "anime_description": "Placeholder entry three.", "anime_popularity": 30, "rgb": "3355cc"}
        ],
        "gifs": [
          {"id": "g1", "title": "happy dance", "tags": "happy dance party", "rgb": "ffcc00"},
          {"id": "g2", "title": "sad rain", "tags": "sad cry rain", "rgb": "3366ff"},
          {"id": "g3", "title": "angry fire", "tags": "angry mad fire", "rgb": "ff3300"},
          {"id": "g4", "title": "hello wave", "tags": "hello hi wave", "rgb": "33cc66"},
          {"id": "g5", "title": "laugh", "tags": "laugh lol happy", "rgb": "ff66cc"},
          {"id": "g6", "title": "anime wink", "tags": "anime wink cute", "rgb": "9966ff"}
        ]
      }
      """;

  /** A 1x1 GIF89a in the given colour (hex rrggbb). */
  static byte[] gif(String rgb) {
    int c = Integer.parseInt(rgb, 16);
    return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
        (byte) (c >> 16), (byte) (c >> 8), (byte) c, 0, 0, 0,
        0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
  }
}
