/*
 * Indexes the text of PDF files with Lucene and searches it page by page. createPdfIndex writes
 * one Lucene document per PDF. Each document holds one text field per page, named page_content_N,
 * plus the page count and the file name. searchPageContentIndex reads the page counts back and
 * runs the query once against each page field. The two methods share only the field-name constants
 * and the index directory, so a search needs an index built earlier in the same directory, as main
 * shows.
 */
package jsontag.util;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * 建立索引
 */
public class LuceneUtil
{
	/**
	 * Prefix joined to a 1-based page number, e.g. page_content_3. These fields are static but not
	 * final, so changing one alters both indexing and searching.
	 */
	public static String PAGE_CONTENT_ = "page_content_";

	public static String PAGE_SIZE = "page_size";

	public static String FILENAME = "filename";

	/**
	 * 方法作用：建立lucene索引
	 * @param file    待索引的pdf文件或存放pdf文件的目录
	 * @param indexDir 索引文件存放的路径，提供这个路径主要是方便下次直接根据索引进行搜索
	 * @return 每个被索引文件的页数
	 * @throws IOException
	 */
	public static List<Integer> createPdfIndex(File file, String indexDir) throws IOException
	{
		// The writer is declared outside the try so the finally block can close it even if setup
		// or indexing fails.
		IndexWriter indexWriter = null;
		List<Integer> pageCountList = new ArrayList<Integer>();
		try
		{
			// 建立Analyzer对象
			Analyzer analyzer = new StandardAnalyzer();

			// 打开索引目录
			Directory directory = FSDirectory.open(Paths.get(indexDir));

			// With Lucene's default open mode, an existing index in indexDir is appended to, so
			// indexing the same file twice adds a second document.
			IndexWriterConfig config = new IndexWriterConfig(analyzer);
			// 建立IndexWriter对象
			indexWriter = new IndexWriter(directory, config);

			File[] files = null;
			// A path that is neither a file nor a directory throws FileNotFoundException carrying
			// that path. A directory is listed one level deep only.
			if (file.isFile())
			{
				files = new File[] { file };
			}
			else if (file.isDirectory())
			{
				files = file.listFiles();
			}
			else
			{
				throw new FileNotFoundException(file.getPath());
			}
			PdfReader pdfReader = null;
			InputStream in = null;
			// 把待索引的文档加入到索引目录中，可以在indexDir参数指定的目录下看到生成的倒排索引文件
			for (int i = 0; i < files.length; i++)
			{
				// Subdirectories are skipped, but every plain file goes to PdfReader, so the
				// directory should hold only PDFs.
				if (files[i].isFile())
				{
					try
					{
						// 需要被索引的pdf文档输入流
						in = new FileInputStream(files[i]);
						// 创建阅读器对象
						pdfReader = new PdfReader(in);
						// One document per file holds all of that file's pages, so a search hit
						// identifies a file, and a page field picks the text.
						Document document = new Document();
						// 遍历每页的信息。
						for (int j = 1; j <= pdfReader.getNumberOfPages(); j++)
						{
							// 在Document对象中设置要创建索引的信息
							document.add(new TextField(PAGE_CONTENT_ + j, PdfTextExtractor.getTextFromPage(pdfReader, j), Field.Store.YES));
						}
						// The page count is stored as an untokenized string, and
						// searchPageContentIndex parses it back with Integer.valueOf.
						document.add(new StringField(PAGE_SIZE, Integer.toString(pdfReader.getNumberOfPages()), Field.Store.YES));
						document.add(new StringField(FILENAME, files[i].getName(), Field.Store.YES));
						indexWriter.addDocument(document);
						// 记录该文件的页数
						pageCountList.add(pdfReader.getNumberOfPages());
						MyLogUtil.printlnDebug("文件[" + files[i].getCanonicalPath() + "]正在建立索引");
					}
					finally
					{
						// 关闭PdfReader对象
						if (pdfReader != null)
							pdfReader.close();
						// 关闭输入流对象
						if (in != null)
							in.close();
					}
				}
			}

			// numDocs counts every document in the index, including those from earlier runs, not
			// just the files added now.
			MyLogUtil.printlnDebug("被索引的文档个数:" + indexWriter.numDocs());
			return pageCountList;
		}
		finally
		{
			// Closing the writer commits the buffered documents. Without it, a later search would
			// not see them.
			if (indexWriter != null)
			{
				// 最后指定关闭indexWriter的时候会把缓冲区的内容，刷新到索引文件中。
				indexWriter.close();
			}
		}
	}

	/**
	 * 方法作用：根据索引目录搜索指定内容
	 * @param indexDir 索引文件存放的路径
	 * @param queryString 搜索关键词
	 * @param searchSize 需要返回的个数
	 * @throws IOException
	 * @throws ParseException
	 */
	public static List<String> searchPageContentIndex(String indexDir, String queryString, int searchSize) throws IOException, ParseException
	{
		IndexReader reader = null;
		List<String> pageContentList = new ArrayList<String>();
		try
		{
			// 指定索引文件的路径
			reader = DirectoryReader.open(FSDirectory.open(Paths.get(indexDir)));
			// 建立IndexSearch对象
			IndexSearcher indexSearch = new IndexSearcher(reader);
			Document doc = null;
			// searchedPageSize is the highest page field already queried. Each query already
			// covers every document that has that field, so repeating it for another document
			// would return duplicate hits. For documents of 3 and 5 pages, the first queries pages
			// 1–3 and the second only pages 4–5.
			int pageSize = 0;
			// 已搜索过的页数，每页字段在整个索引上只搜索一次
			int searchedPageSize = 0;
			QueryParser queryParser = null;
			Query query = null;
			TopDocs results = null;
			ScoreDoc[] scoreDocs = null;


			// 遍历存在的索引文件
			for (int i = 0; i < reader.maxDoc(); i++)
			{
				// 根据文档编号返回文档中的内容。
				doc = indexSearch.doc(i);
				// Each document is expected to carry page_size as written by createPdfIndex.
				pageSize = Integer.valueOf(doc.get(PAGE_SIZE));
				MyLogUtil.printlnDebug("page_size:" + pageSize);
				MyLogUtil.printlnDebug("filename:" + doc.get(FILENAME));
				for (int j = searchedPageSize + 1; j <= pageSize; j++)
				{
					searchedPageSize = j;
					// 建立QueryParser对象
					queryParser = new QueryParser(PAGE_CONTENT_ + j, new StandardAnalyzer());
					// 获得Query对象
					query = queryParser.parse(queryString);
					// 根据Query显示结果
					results = indexSearch.search(query, searchSize);
					// 获得Document对象的对应的Field中的内容
					if (results.scoreDocs.length > 0)
					{
						scoreDocs = results.scoreDocs;
						for (ScoreDoc scoreDoc : scoreDocs)
						{
							// The page text comes from the hit document, which may be a different
							// file from document i.
							pageContentList.add(indexSearch.doc(scoreDoc.doc).get(PAGE_CONTENT_ + j));
						}
					}
				}
			}
			// Texts are ordered by page number, then by score, and carry no file name.
			return pageContentList;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}

	/**
	 * Demonstrates the required order, with fixed Windows paths: build the index, then search for
	 * a keyword with at most one hit per page field, printing each page text found.
	 */
	public static void main(String[] args) throws IOException, ParseException
	{
		String indexDir = "D:\\lucene\\index";
		createPdfIndex(new File("D:\\lucene\\test.pdf"), indexDir);
		List<String> pageContents = searchPageContentIndex(indexDir, "测试", 1);
		for (String s : pageContents)
		{
			System.out.println(s);
		}
	}
}
