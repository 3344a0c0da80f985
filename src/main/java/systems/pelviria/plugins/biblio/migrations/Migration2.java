/*
 * Adds the book chapter and conference paper document types. It creates four new text field types,
 * then calls Migration1's createDocumentType twice. The two new types also compose Book Title,
 * DOI, Publisher, Place, Web Address and keywords, field types that Migration1's documents use, so
 * this runs after Migration1, as the host's ascending loop ensures. Unlike the journal article and
 * monograph, both types hold web addresses with cardinality many.
 */
package systems.pelviria.plugins.biblio.migrations;

import static systems.pelviria.plugins.biblio.LiteratureService.ARTICLE_KEYWORDS;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_DOI;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_PLACE;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_PUBLISHER;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_WEB_ADDRESS;
import static systems.pelviria.plugins.biblio.LiteratureService.BOOK_CHAPTER;
import static systems.pelviria.plugins.biblio.LiteratureService.BOOK_CHAPTER_TITLE;
import static systems.pelviria.plugins.biblio.LiteratureService.BOOK_TITLE;
import static systems.pelviria.plugins.biblio.LiteratureService.CONFERENCE_LOCATION;
import static systems.pelviria.plugins.biblio.LiteratureService.CONFERENCE_NAME;
import static systems.pelviria.plugins.biblio.LiteratureService.CONFERENCE_PAPER;
import static systems.pelviria.plugins.biblio.LiteratureService.CONFERENCE_PAPER_TITLE;
import static systems.pelviria.plugins.biblio.migrations.Migration1.createDocumentType;

import systems.pelviria.core.service.Migration;

/**
 * Creates the book chapter and conference paper types, reusing the field types of Migration1.
 */
public class Migration2 extends Migration {

    @Override
    public void run() {
        // A chapter composes both this Chapter Title and Migration1's Book Title, which holds the
        // title of the book the chapter belongs to.
        dmx.createTopicType(mf.newTopicTypeModel(BOOK_CHAPTER_TITLE, "Chapter Title", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(CONFERENCE_PAPER_TITLE, "Paper Title", "dmx.core.text"));
        // Conference name and location are kept apart from Publisher and Place; a paper composes
        // Publisher but not Place, and lists location before name.
        dmx.createTopicType(mf.newTopicTypeModel(CONFERENCE_NAME, "Conference", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(CONFERENCE_LOCATION, "Conference Location", "dmx.core.text"));
        // Chapters and papers may have several web addresses: their importers add them.
        createDocumentType(dmx, mf, BOOK_CHAPTER, "Book Chapter",
                new String[] {BOOK_CHAPTER_TITLE, BOOK_TITLE, BIBLIO_DOI, BIBLIO_PUBLISHER, BIBLIO_PLACE, "dmx.datetime.year"},
                new String[] {BIBLIO_WEB_ADDRESS, ARTICLE_KEYWORDS});
        // Conference paper: six single fields, two many, then authors and editors, ten
        // compositions like the chapter.
        createDocumentType(dmx, mf, CONFERENCE_PAPER, "Conference Paper",
                new String[] {CONFERENCE_PAPER_TITLE, "dmx.datetime.year", CONFERENCE_LOCATION, CONFERENCE_NAME, BIBLIO_PUBLISHER, BIBLIO_DOI},
                new String[] {BIBLIO_WEB_ADDRESS, ARTICLE_KEYWORDS});
    }
}
