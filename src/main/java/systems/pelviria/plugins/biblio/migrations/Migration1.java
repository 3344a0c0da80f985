/*
 * Builds the first literature model in the CoreService: single-value text field types, a composite
 * web address, and the author and editor association types. It then creates the journal article
 * and monograph document types, which compose those fields through createDocumentType. run() uses
 * the dmx and mf set by setCoreService. Migration2 reuses these field types and
 * createDocumentType, so it only works after this migration has run.
 */
package systems.pelviria.plugins.biblio.migrations;

import static systems.pelviria.plugins.biblio.LiteratureService.ARTICLE_KEYWORDS;
import static systems.pelviria.plugins.biblio.LiteratureService.ARTICLE_TITLE;
import static systems.pelviria.plugins.biblio.LiteratureService.ARTICLE_URL;
import static systems.pelviria.plugins.biblio.LiteratureService.AUTHOR_RELATIION;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_DOI;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_ISSN;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_PLACE;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_PUBLISHER;
import static systems.pelviria.plugins.biblio.LiteratureService.BIBLIO_WEB_ADDRESS;
import static systems.pelviria.plugins.biblio.LiteratureService.BOOK;
import static systems.pelviria.plugins.biblio.LiteratureService.BOOK_TITLE;
import static systems.pelviria.plugins.biblio.LiteratureService.EDITOR_RELATION;
import static systems.pelviria.plugins.biblio.LiteratureService.JOURNAL_ARTICLE;

import systems.pelviria.core.TopicType;
import systems.pelviria.core.service.CoreService;
import systems.pelviria.core.service.Migration;
import systems.pelviria.core.service.ModelFactory;

/**
 * Creates the journal article and monograph types with their fields, keywords, authors and editors.
 */
public class Migration1 extends Migration {

    @Override
    public void run() {
        // The document types created at the end of run() refer to these URIs as child types.
        dmx.createTopicType(mf.newTopicTypeModel(ARTICLE_TITLE, "Article Title", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(BOOK_TITLE, "Book Title", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(BIBLIO_DOI, "DOI", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(BIBLIO_ISSN, "ISSN", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(BIBLIO_PUBLISHER, "Publisher", "dmx.core.text"));
        dmx.createTopicType(mf.newTopicTypeModel(BIBLIO_PLACE, "Place", "dmx.core.text"));
        // The web address wraps the URL type of the base model.
        TopicType webAddress = dmx.createTopicType(mf.newTopicTypeModel(BIBLIO_WEB_ADDRESS, "Web Address", "dmx.core.composite"));
        // Exactly one URL per web address; the composition has no custom association type, so its
        // URI is the child type URI alone.
        webAddress.addCompDef(mf.newCompDefModel(BIBLIO_WEB_ADDRESS, ARTICLE_URL, "dmx.core.one"));
        // Their URIs later qualify the person compositions, so one person type can serve as both
        // the author and the editor of a document.
        dmx.createAssocType(mf.newAssocTypeModel(AUTHOR_RELATIION, "Author", "dmx.core.text"));
        dmx.createAssocType(mf.newAssocTypeModel(EDITOR_RELATION, "Editor", "dmx.core.text"));
        // Journal article: five single fields, keywords as many, then authors and editors, eight
        // compositions in this order.
        createDocumentType(dmx, mf, JOURNAL_ARTICLE, "Journal Article",
                new String[] {ARTICLE_TITLE, "dmx.datetime.year", BIBLIO_DOI, BIBLIO_ISSN, BIBLIO_WEB_ADDRESS},
                new String[] {ARTICLE_KEYWORDS});
        // Monograph: six single fields plus keywords, authors and editors, nine compositions; ISSN
        // and Web Address are the same field types the journal article composes.
        createDocumentType(dmx, mf, BOOK, "Monograph",
                new String[] {BOOK_TITLE, BIBLIO_PUBLISHER, BIBLIO_PLACE, "dmx.datetime.year", BIBLIO_ISSN, BIBLIO_WEB_ADDRESS},
                new String[] {ARTICLE_KEYWORDS});
    }

    /**
     * Creates a document type with its fields of cardinality one, then those of cardinality many,
     * then its authors and editors: persons through the author and editor association types, so
     * their compositions are "dmx.contacts.person#dmx.biblio.author" and "...#dmx.biblio.editor".
     */
    static void createDocumentType(CoreService dmx, ModelFactory mf, String typeUri, String value,
                                   String[] oneChildTypeUris, String[] manyChildTypeUris) {
        // Composite, so the document's content is the set of compositions added below, kept in the
        // order they are added.
        TopicType type = dmx.createTopicType(mf.newTopicTypeModel(typeUri, value, "dmx.core.composite"));
        for (String childTypeUri : oneChildTypeUris) {
            type.addCompDef(mf.newCompDefModel(typeUri, childTypeUri, "dmx.core.one"));
        }
        // An empty array adds nothing here.
        for (String childTypeUri : manyChildTypeUris) {
            type.addCompDef(mf.newCompDefModel(typeUri, childTypeUri, "dmx.core.many"));
        }
        // Authors and editors share the child type, so only the custom association type in the
        // first argument keeps their composition URIs apart; both allow many persons.
        type.addCompDef(mf.newCompDefModel(AUTHOR_RELATIION, typeUri, "dmx.contacts.person", "dmx.core.many"));
        type.addCompDef(mf.newCompDefModel(EDITOR_RELATION, typeUri, "dmx.contacts.person", "dmx.core.many"));
    }
}
